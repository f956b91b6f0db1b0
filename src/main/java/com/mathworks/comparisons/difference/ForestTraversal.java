package com.mathworks.comparisons.difference;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.TreeTraverser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections15.Closure;

/**
 * Delegate to {@link TreeTraverser}s in traversing (via pre and post order) nodes and {@link PathNodePair}s of a forest.
 */
public class ForestTraversal<T> {

    private final Function<T, ? extends Iterable<T>> fChildListProvider;
    private final List<T> fRoots;

    private ForestTraversal(final List<T> roots, final Function<T, ? extends Iterable<T>> childListProvider) {
        fRoots = roots;
        fChildListProvider = childListProvider;
    }

    /**
     * Traverses nodes, starting with root nodes, in a pre-order manner, and calls the provided {@link Closure}.
     */
    public void traverseNodesPreOrder(final Closure<T> consumer) {
        // A fresh traverser per call gives an empty visited list. It is shared across roots, so a
        // node reachable from two roots is expanded only under the first.
        final NodeTreeTraverser<T> traverser = new NodeTreeTraverser<>(fChildListProvider);
        fRoots.forEach(r -> traverser.preOrderTraversal(r).forEach(consumer::execute));
    }

    /**
     * Traverses nodes, starting with root nodes, in a post-order manner, and calls the provided {@link Closure}.
     */
    public void traverseNodesPostOrder(final Closure<T> consumer) {
        final NodeTreeTraverser<T> traverser = new NodeTreeTraverser<>(fChildListProvider);
        fRoots.forEach(r -> traverser.postOrderTraversal(r).forEach(consumer::execute));
    }

    /**
     * As {@link #traverseNodesPreOrder(Closure)}, but instead with {@link PathNodePair}, where root nodes have empty paths
     * and child nodes have a path equivalent to the parent's path appended with the parent.
     */
    public void traversePathsPreOrder(final Closure<PathNodePair<T>> consumer) {
        final NodePathTreeTraverser<T> traverser = new NodePathTreeTraverser<>(fChildListProvider);
        fRoots.forEach(n -> traverser.preOrderTraversal(getRootPair(n)).forEach(consumer::execute));
    }

    /**
     * As {@link #traverseNodesPostOrder(Closure)}, but instead with {@link PathNodePair},
     * where root nodes have empty paths and child nodes have a path equivalent to the parent's
     * path appended with the parent.
     */
    public void traversePathsPostOrder(final Closure<PathNodePair<T>> consumer) {
        final NodePathTreeTraverser<T> traverser = new NodePathTreeTraverser<>(fChildListProvider);
        fRoots.forEach(n -> traverser.postOrderTraversal(getRootPair(n)).forEach(consumer::execute));
    }

    private PathNodePair<T> getRootPair(T node) {
        // Roots start with an empty path.
        final List<T> emptyPath = Collections.emptyList();
        return new PathNodePair<>(emptyPath, node);
    }

    /**
     * Generic version of {@link TreeTraverser} that only contains distinct nodes in traversals.
     */
    private static class NodeTreeTraverser<T> extends TreeTraverser<T> {

        private final Function<T, ? extends Iterable<T>> fChildListProvider;
        private final Collection<T> fVisited = new ArrayList<>();

        public NodeTreeTraverser(final Function<T, ? extends Iterable<T>> childListProvider) {
            fChildListProvider = childListProvider;
        }

        @Override
        public Iterable<T> children(T root) {
            // A node reached again is still yielded, but its children are not expanded a second
            // time, so cycles terminate. The contains check is linear in the number of visited
            // nodes.
            if (fVisited.contains(root)) {
                return Collections.emptyList();
            }
            fVisited.add(root);
            return fChildListProvider.apply(root);
        }
    }

    /**
     * Extension of {@link TreeTraverser} that iterates over {@link PathNodePair}s instead of just nodes.
     */
    private static class NodePathTreeTraverser<T> extends TreeTraverser<PathNodePair<T>> {

        private final Function<T, ? extends Iterable<T>> fChildListProvider;
        private final Collection<T> fVisited = new ArrayList<>();

        public NodePathTreeTraverser(final Function<T, ? extends Iterable<T>> childListProvider) {
            fChildListProvider = childListProvider;
        }

        /**
         * Traverses {@link PathNodePair}s, so that children contain paths from parents,
         * which themselves contain paths from grandparents (and so on).
         */
        @Override
        public Iterable<PathNodePair<T>> children(PathNodePair<T> root) {
            // Same revisit rule as NodeTreeTraverser, keyed on the node rather than the pair.
            if (fVisited.contains(root.getNode())) return Collections.emptyList();
            fVisited.add(root.getNode());
            final Iterable<T> children = fChildListProvider.apply(root.getNode());
            final ImmutableList.Builder<PathNodePair<T>> nodeAndPath = new ImmutableList.Builder<>();
            // A new list per parent, shared by all its children, so the parent's own path is never
            // modified. Example: root A has path []; its child B gets [A]; B's child C gets [A,
            // B].
            final List<T> pathToChild = new ArrayList<>(root.getPath());
            pathToChild.add(root.getNode());

            for (T child : children) {
                nodeAndPath.add(new PathNodePair<>(pathToChild, child));
            }

            return nodeAndPath.build();
        }
    }

    /**
     * A pair where the first member is a path (top-down) from the root node to the second member.
     */
    public static class PathNodePair<T> {
        private final Collection<T> fPath;
        private final T fNode;

        public PathNodePair(final Collection<T> list, final T node) {
            fPath = list;
            fNode = node;
        }

        public Collection<T> getPath() {
            return fPath;
        }

        public T getNode() {
            return fNode;
        }
    }

    /**
     * Factory method for an entire graph.
     */
    public static <T> ForestTraversal<T> forGraph(final GraphModel<T> graph) {
        // The roots are copied once. Children are copied into a new list every time a node is
        // expanded.
        return newInstance(Lists.newArrayList(graph.getRoots()), n -> Lists.newArrayList(graph.getChildren(n)));
    }

    /**
     * Factory method for a subgraph of a provided node.
     */
    public static <T> ForestTraversal<T> forSubGraphFrom(final GraphModel<T> graph, final T node) {
        // A forest with the given node as its only root.
        return newInstance(Collections.singletonList(node), n -> Lists.newArrayList(graph.getChildren(n)));
    }

    public static <T> ForestTraversal<T> newInstance(final List<T> roots, final Function<T, ? extends Iterable<T>> childListProvider) {
        return new ForestTraversal<>(roots, childListProvider);
    }

}

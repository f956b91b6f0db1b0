package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.gui.hierarchical.util.TargetTableUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

/**
 * Utility class for hierarchical merges.
 */
public abstract class BaseMergeHierarchyUtil<S, T extends Difference<S> & Mergeable<S>> implements HierarchicalDiffUtil<T>
{
    private final Collection<ComparisonSide> fSrcSides;
    private final TargetDeletionPredicate fTargetDeletionPredicate;
    private final HierarchicalSideGraphModel<T> fGraphModel;

    public BaseMergeHierarchyUtil(final Collection<ComparisonSide> srcSides,
                                  final TargetDeletionPredicate targetDeletionPredicate,
                                  final HierarchicalSideGraphModel<T> graph)
    {
        fSrcSides = srcSides;
        fTargetDeletionPredicate = targetDeletionPredicate;
        fGraphModel = graph;
    }

    /**
     * Returns a collection containing the diff passed in as well as any descendants, direct or indirect.
     */
    protected Collection<T> getNodeAndDescendants(final T diff)
    {
        final Collection<T> nodes = new ArrayList<>();
        // Stack is used for an iterative depth-first walk, so deep hierarchies do not grow the
        // call stack.
        final Stack<T> stack = new Stack<>();

        stack.add(diff);

        while (!stack.isEmpty()) {
            final T currDiff = stack.pop();
            // A node reached twice, through shared children or a cycle, is collected once and not
            // expanded again. The contains check is linear, so large subtrees cost quadratic time.
            if (nodes.contains(currDiff)) {
                continue;
            }

            nodes.add(currDiff);
            for (final T child : fGraphModel.getChildren(currDiff)) {
                stack.push(child);
            }
        }

        return nodes;
    }

    /**
     * True for an empty collection. Stops at the first node that fails the predicate.
     */
    protected static <T> boolean checkNodes(final Iterable<T> nodes,
                                            final Predicate<T> predicate)
    {
        for (final T node : nodes) {
            if (!predicate.evaluate(node)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if and only if the difference and all of its descendants are deletions.
     */
    protected boolean isAndAllDescendantsAreDeletions(final T node)
    {
      final Predicate<T> predicate = new Predicate<T>() {
        @Override
        public boolean evaluate(final T node) {
          return isDeletion(node);
        }
      };
      return checkNodes(getNodeAndDescendants(node), predicate);
    }

    /**
     * Returns the number of source sides whose source is not null.
     */
    protected int countNonNullSources(final T node)
    {
        // Only the sides given at construction are counted.
        int count = 0;
        for (final ComparisonSide side : fSrcSides) {
            if (node.getSource(side) != null) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public T getParent(final T node)
    {
      // The parent is looked up on the side the node is shown on. That is the deleted side for a
      // deletion and the chosen target side otherwise.
      return fGraphModel.getParent(node, getTargetSideToShow(node));
    }

    /**
     * Returns true if the difference is part of a hierarchy whose nodes exist in the target
     * and only exist on one side.
     */
    protected boolean isChildOfAndPartOfHierarchyThatOnlyExistsOnOneSide(final T node)
    {
        final Predicate<T> predicate = new Predicate<T>() {
            @Override
            public boolean evaluate(final T node) {
                return existsInTargetAndOnlyExistsOnOneSide(node);
            }
        };

        final T parent = getParent(node);
        // A root qualifies only if it exists on exactly one source side, still has a target
        // snippet, and every root in the graph meets the predicate.
        if (parent == null) {
            return countNonNullSources(node) == 1 &&
                      node.getTargetSnippet() != null &&
                      checkNodes(fGraphModel.getRoots(), predicate);
        }
        return satisfiedByNodeParentAndSiblings(node, predicate);
    }

    protected abstract boolean existsInTargetAndOnlyExistsOnOneSide(T node);

    private ComparisonSide getTargetSideToShow(final T node)
    {
      final ComparisonSide selectedTargetSide = node.getTargetSnippetChoice();
      // A deletion is shown on the side it was deleted from.
      if (fTargetDeletionPredicate.isDeletion(node)) {
        return fTargetDeletionPredicate.getDeleted(node);
      }

      return selectedTargetSide;
    }

    private boolean satisfiedByChildren(final Predicate<T> predicate, T node)
    {
        // Mutable holder that the anonymous transformer can write to. It starts true, so a node
        // with no children to show counts as satisfied, and it ends holding the value of the last
        // child evaluated.
        final AtomicBoolean satisfied = new AtomicBoolean(true);

        TargetTableUtils.runOnChildrenToShow(node, fGraphModel, fTargetDeletionPredicate,
            new Transformer<T, Boolean>() {
                public Boolean transform(final T node) {
                    final boolean isSatisfied = predicate.evaluate(node);
                    satisfied.set(isSatisfied);
                    return isSatisfied;
                }
            });

        return satisfied.get();
    }

    /**
     * Returns true if and only if the predicate is satisfied by the difference parent and all
     * of its siblings.
     */
    protected boolean satisfiedByNodeParentAndSiblings(final T node, final Predicate<T> predicate)
    {
        final T parent = getParent(node);
        // The parent is tested first, so its children are not visited when the parent fails.
        return predicate.evaluate(parent) && satisfiedByChildren(predicate, parent);
    }

    protected boolean isDeletion(final T node)
    {
        // A deletion is identified by the missing target snippet alone, whatever the sources hold.
        return node.getTargetSnippet() == null;
    }
}

package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.ThreadConfined;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import org.apache.commons.lang.Validate;

/**
 * This class builds a set of nodes that individually have zero or more parents and zero or more children. It takes its input as
 * parent-child links for each comparison side.
 * <p>
 * The children list for each node is sorted (if it has any children) using the given consumer. The list of root nodes (nodes with no parent on a side) is also sorted using the same consumer.
 *
 * @param <T> the type of node used in the model
 */
@ThreadCheck( access = ThreadConfined.class )
public class ImmutableGraphBuilder<T> {

    private final Map<T, List<T>> fChildren = new LinkedHashMap<T, List<T>>();
    private final Map<T, Map<ComparisonSide, T>> fParents = new LinkedHashMap<T, Map<ComparisonSide, T>>();
    private final Consumer<List<T>> fSorter;
    private final Iterable<? extends ComparisonSide> fSides;
    private final BiPredicate<T, ComparisonSide> fHasSide;
    private volatile boolean fFlatModel = true;

    private ImmutableGraphBuilder(Consumer<List<T>> aSorter, Iterable<? extends ComparisonSide> aSides, BiPredicate<T, ComparisonSide> hasSide) {
        this.fSorter = aSorter;
        this.fSides = aSides;
        this.fHasSide = hasSide;
    }

    public static <T extends Difference<?>> ImmutableGraphBuilder<T> forThreeWayDiff(Consumer<List<T>> aSorter) {
        return new ImmutableGraphBuilder(aSorter, SideUtil.allSidesOf(ThreeWaySourceChoice.class), new DiffHasSide());
    }

    public static <T> ImmutableGraphBuilder<T> forSides(Consumer<List<T>> aSorter, Iterable<? extends ComparisonSide> s, BiPredicate<T, ComparisonSide> hasSide) {
        return new ImmutableGraphBuilder(aSorter, s, hasSide);
    }

    public static <T extends Difference<?>> ImmutableGraphBuilder<T> forDiffSides(Consumer<List<T>> aSorter, Iterable<? extends ComparisonSide> s) {
        return new ImmutableGraphBuilder(aSorter, s, new DiffHasSide());
    }

    /**
     * The parent must be non-null. A null child registers the parent as a node with no links, and
     * the side is then unused. The side is recorded only against the child.
     */
    public void add(T parent, T child, ComparisonSide side) {
        Validate.notNull(parent);
        addChild(parent, child);
        addParent(parent, child, side);
    }

    private void addChild(T parent, T child) {
        // Every parent gets a children list even when the child is null. The contains check keeps
        // one entry per child even when the same link is added for several sides.
        List<T> parentsChildren = fChildren.computeIfAbsent(parent, a -> new ArrayList<T>(3));
        if (child != null) {
            // The child is registered as a node too, so every node has a children list, possibly
            // empty.
            fChildren.computeIfAbsent(child, a -> new ArrayList<T>(3));
            if (!parentsChildren.contains(child)) {
                parentsChildren.add(child);
            }
        }
    }

    /**
     * Only the first parent given for a child on a side is kept. A later parent on that side still
     * lists the child among its children.
     */
    private void addParent(T parent, T child, ComparisonSide side) {
        fParents.computeIfAbsent(parent, a -> new LinkedHashMap<ComparisonSide, T>(3));
        if (child != null) {
            // A single real link is enough to make the model hierarchical.
            fFlatModel = false;
            fParents.computeIfAbsent(child, a -> new LinkedHashMap<ComparisonSide, T>(3)).putIfAbsent(side, parent);
        }
    }

    /**
     * Roots are computed in both branches. Only a hierarchical model sorts children and keeps the
     * parent map.
     */
    public HierarchicalSideGraphModel<T> build() {
        List<T> roots = calculateRoots();
        if (fFlatModel) {
            return (HierarchicalSideGraphModel<T>) new FlatImmutableGraphModel(roots);
        }
        sortChildren();
        return new ImmutableGraphModel(fChildren, roots, fParents);
    }

    private List<T> calculateRoots() {
        LinkedHashSet<T> rootsSet = new LinkedHashSet<T>();
        fSides.forEach(s -> rootsSet.addAll(getRoots(s)));

        // A node that is a root on any side appears once, in the order the nodes were added (not
        // side by side), before the sorter runs.
        List<T> rootsList = new ArrayList<T>(fParents.keySet());
        rootsList.retainAll(rootsSet);
        fSorter.accept(rootsList);
        return rootsList;
    }

    /**
     * A node is a root for a side when it is present on that side and has no parent recorded for
     * that side. For example, with A->B linked on LEFT only and both nodes present on LEFT and
     * RIGHT, the LEFT roots are {A} and the RIGHT roots are {A, B}.
     */
    private Collection<T> getRoots(ComparisonSide side) {
        Set<T> myRoots = new LinkedHashSet<T>();
        Set<T> parents = new LinkedHashSet<T>();

        for (Map.Entry<T, Map<ComparisonSide, T>> e : fParents.entrySet()) {
            // candidate roots are the nodes present on this side
            if (fHasSide.test(e.getKey(), side)) {
                myRoots.add(e.getKey());
            }
            // The map being scanned holds the parents of e's key, so a match marks the key as
            // having a parent on this side.
            for (Map.Entry<ComparisonSide, T> ee : e.getValue().entrySet()) {
                if (ee.getKey().equals(side)) {
                    parents.add(e.getKey());
                }
            }
        }

        myRoots.removeAll(parents);
        return myRoots;
    }

    private void sortChildren() {
        for (Map.Entry<T, List<T>> kids : fChildren.entrySet()) {
            List<T> t = kids.getValue();
            // Empty lists are swapped for the shared immutable empty list, and the sorter never
            // sees them.
            if (t.isEmpty()) {
                kids.setValue(Collections.<T>emptyList());
            } else {
                fSorter.accept(t);
            }
        }
    }

    /**
     * A difference belongs to a side exactly when it has a non-null snippet for that side.
     */
    private static class DiffHasSide<T extends Difference<?>> implements BiPredicate<T, ComparisonSide> {

        @Override
        public boolean test(T difference, ComparisonSide side) {
            return difference.getSnippet(side) != null;
        }
    }
}

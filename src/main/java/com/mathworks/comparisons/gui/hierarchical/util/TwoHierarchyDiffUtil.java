/*
 * Answers whether a two-way difference and all its descendants share one TwoSourceDifferenceState,
 * following the parent links of one comparison side. The constructor walks the graph depth first
 * from each root. It records in an immutable set every difference that has a child of another
 * state, a non-homogeneous child, or a child reached a second time. The queries are then lookups
 * in that set.
 */
package com.mathworks.comparisons.gui.hierarchical.util;

import com.google.common.collect.ImmutableSet;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class TwoHierarchyDiffUtil<T extends Difference<?>> implements HierarchicalDiffUtil<T> {
    private final HierarchicalSideGraphModel<T> fGraphModel;
    private final ComparisonSide fComparisonSide;
    private final Set<T> fNonHomogeneousHierarchyDiffSet;
    private ImmutableSet.Builder<T> fSetBuilder = new ImmutableSet.Builder<T>();

    public TwoHierarchyDiffUtil(final HierarchicalSideGraphModel<T> graphModel, final ComparisonSide comparisonSide) {
        fGraphModel = graphModel;
        fComparisonSide = comparisonSide;
        fNonHomogeneousHierarchyDiffSet = calculateGraphHomogeneousResult();
        // The builder only serves the constructor's walk and is released once the set is built.
        fSetBuilder = null;
    }

    @Override
    public boolean isAndAllDescendantsAreHomogeneous(final T diff) {
        // Differences that were not recorded, including any outside the graph, count as
        // homogeneous.
        return !fNonHomogeneousHierarchyDiffSet.contains(diff);
    }

    @Override
    public boolean isChildOfAndPartOfHomogeneousHierarchy(final T diff) {
        T parentDiff = fGraphModel.getParent(diff, fComparisonSide);
        if (parentDiff == null) {
            return false;
        } else {
            return !fNonHomogeneousHierarchyDiffSet.contains(parentDiff);
        }
    }

    @Override
    public T getParent(final T diff) {
        return fGraphModel.getParent(diff, fComparisonSide);
    }

    private Set<T> calculateGraphHomogeneousResult() {
        List<T> visitedDiffs = new ArrayList<>();
        for (T root : fGraphModel.getRoots()) {
            areAllMyChildrenSameAsMe(root, visitedDiffs);
        }

        return fSetBuilder.build();
    }

    private boolean areAllMyChildrenSameAsMe(final T diff, final Collection<T> visitedDiffs) {
        // A difference reached a second time, through another parent or root, is not walked again.
        // Returning false here marks the parent that reached it as non-homogeneous.
        if (visitedDiffs.contains(diff)) {
            return false;
        }
        visitedDiffs.add(diff);
        boolean childrenAllHomogeneous = true;
        TwoSourceDifferenceState diffState = TwoSourceDifferenceState.fromTwoDifference(diff);
        for (T child : fGraphModel.getChildren(diff)) {
            TwoSourceDifferenceState childState = TwoSourceDifferenceState.fromTwoDifference(child);
            boolean areChildStatesSame = childState.equals(diffState);
            // The non-short-circuit & keeps recursing into every child after a mismatch, so all
            // non-homogeneous descendants still get recorded. For example, a root in state A with
            // children in states A and B is recorded, while neither leaf child is.
            childrenAllHomogeneous = childrenAllHomogeneous & areChildStatesSame & areAllMyChildrenSameAsMe(child, visitedDiffs);
        }

        if (!childrenAllHomogeneous) {
            fSetBuilder.add(diff);
        }
        return childrenAllHomogeneous;
    }

}

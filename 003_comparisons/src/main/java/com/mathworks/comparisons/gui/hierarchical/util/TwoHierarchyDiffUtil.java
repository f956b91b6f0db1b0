/*
 * Answers homogeneity questions for a two-way comparison graph by precomputing, at construction,
 * the set of nodes below which some child has a TwoSourceDifferenceState different from its
 * parent's. Each query then reduces to a membership test on that immutable set. Parent lookups use
 * the comparison side fixed at construction.
 */
package com.mathworks.comparisons.gui.hierarchical.util;

import com.google.common.collect.ImmutableSet;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;

import java.util.Set;

/**
 * provides methods to query the graph given for a 2-way comparison
 */
public class TwoHierarchyDiffUtil<T extends Difference<?>> implements HierarchicalDiffUtil<T> {

    private final HierarchicalSideGraphModel<T> fGraphModel;
    private final ComparisonSide fComparisonSide;
    /**
     * Used only while the constructor runs calculateGraphHomogeneousResult, then set to null, so
     * it must not be touched after construction.
     */
    private ImmutableSet.Builder<T> fSetBuilder = new ImmutableSet.Builder<T>();
    private final Set<T> fNonHomogeneousHierarchyDiffSet;

    public TwoHierarchyDiffUtil(HierarchicalSideGraphModel<T> graphModel, ComparisonSide side) {
        fGraphModel = graphModel;
        fComparisonSide = side;
        // Must run after fGraphModel is assigned and before fSetBuilder is cleared, since the walk
        // reads the graph and fills the builder.
        fNonHomogeneousHierarchyDiffSet = calculateGraphHomogeneousResult();
        fSetBuilder = null;
    }

    @Override
    public boolean isAndAllDescendantsAreHomogeneous(T difference) {
        return !fNonHomogeneousHierarchyDiffSet.contains(difference);
    }

    @Override
    public boolean isChildOfAndPartOfHomogeneousHierarchy(T difference) {
        Difference parent = fGraphModel.getParent(difference, fComparisonSide);
        // A root has no parent to belong to, so it is never part of a homogeneous hierarchy.
        if (parent == null) { // root node
            return false;
        }
        return !fNonHomogeneousHierarchyDiffSet.contains(parent);
    }

    @Override
    public T getParent(T difference) {
        return fGraphModel.getParent(difference, fComparisonSide);
    }

    // cycles through all the roots of the graph, collecting the non-homogeneous nodes
    private Set<T> calculateGraphHomogeneousResult() {
        for (T root : fGraphModel.getRoots()) {
            areAllMyChildrenSameAsMe(root);
        }
        return fSetBuilder.build();
    }

    /**
     * Depth-first walk that reports whether every child shares this node's state and is itself
     * homogeneous; a leaf returns true. The non-short-circuit & keeps visiting later subtrees
     * after a mismatch, so every non-homogeneous node is recorded. Example: root A has child B in
     * the same state, and B has child C in a different state; C returns true, B is added and
     * returns false, so A is added too.
     */
    private boolean areAllMyChildrenSameAsMe(T node) {
        boolean isHomo = true;
        TwoSourceDifferenceState thisVerdict = TwoSourceDifferenceState.fromTwoDifference(node);

        for (T child : fGraphModel.getChildren(node)) {
            TwoSourceDifferenceState childVerdict = TwoSourceDifferenceState.fromTwoDifference(child);
            //have to go all the way to conclude "areAllMyChildrenSameAsMe"
            isHomo &= (childVerdict.equals(thisVerdict) & areAllMyChildrenSameAsMe(child));
        }
        if (!isHomo) {
            fSetBuilder.add(node);

        }
        return isHomo;
    }
}

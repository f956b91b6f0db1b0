/*
 * Decorator for a merge-button decider: a button is shown only when MergeUtils judges the
 * difference suitable for merging in its hierarchy, using the given changes predicate and
 * hierarchy util, and the wrapped decider also agrees.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeUtils;

public class HierarchyAwareDisplayDecider<S, T extends Difference<S> & Mergeable<S>>
        implements MergeControlDisplayDecider<S, T> {
    
    private final MergeControlDisplayDecider<S, T> fSuccessor;
    private final ChangesPredicate<T> fChangesPredicate;
    private final HierarchicalDiffUtil<T> fHierarchicalDiffUtil;

    public HierarchyAwareDisplayDecider(MergeControlDisplayDecider<S, T> decider,
                                        ChangesPredicate<T> changesPredicate,
                                        HierarchicalDiffUtil<T> hierarchicalDiffUtil) {
        fSuccessor = decider;
        fChangesPredicate = changesPredicate;
        fHierarchicalDiffUtil = hierarchicalDiffUtil;
    }

    /**
     * Filter the difference via the mergeability predicate and delegate to the
     * successor implementation for a mergeability decision.
     */
    @Override
    public boolean shouldDisplayMergeButtonForChoice(T difference, ComparisonSide choiceSide) {
        // Because && short-circuits, the successor is consulted only for differences that pass the
        // hierarchy check; for any other difference the answer is false for every side.
        return MergeUtils.isDiffHierarchyMergeSuitable(difference, fChangesPredicate, fHierarchicalDiffUtil)
                && fSuccessor.shouldDisplayMergeButtonForChoice(difference, choiceSide);
    }
    
}

/*
 * Decides where plain next/previous change navigation stops in a hierarchical comparison. A
 * location qualifies when its difference is not a child inside a homogeneous hierarchy and either
 * has changes by the side's changes predicate or owns a sub-comparison that is hidden from the
 * tree yet scored as changed. Both factories come from the MergeUISideCustomization given at
 * construction.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.DifferenceTreeModelUtils;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;

import java.util.concurrent.ExecutionException;

public class NextPreviousFindCriteria implements DiffLocationFindCriteria {
    private final MergeUISideCustomization fMergeUISideCustomization;

    public NextPreviousFindCriteria(MergeUISideCustomization mergeUISideCustomization) {
        fMergeUISideCustomization = mergeUISideCustomization;
    }

    @Override
    public <U, V extends Difference<U> & Mergeable<U>> boolean isLocationToStopAt(DiffLocation<U,V> location) {
        ChangesPredicateFactory changesPredicateFactory = fMergeUISideCustomization.getChangesPredicateFactory();
        DiffResult<U,V> result = ComparisonUtils.getOrReturn(location.getComparison().getResult(), null);
        ChangesPredicate changesPredicate = changesPredicateFactory.create(result.getDifferenceGraphModel());
        // The homogeneous-hierarchy test comes first, so children of such hierarchies are skipped
        // without evaluating changes or waiting on sub-comparisons.
        return
                !fMergeUISideCustomization.getHierarchicalDiffUtilFactory().create(result.getDifferenceGraphModel()).isChildOfAndPartOfHomogeneousHierarchy(location.getDifference()) &&
                (changesPredicate.hasChanges(location.getDifference()) || hasNonTreeSubComparisonChanges(location)
        );
    }

    private static <U, V extends Difference<U> & Mergeable<U>> boolean hasNonTreeSubComparisonChanges(DiffLocation<U,V> location) {
        DiffResult<U,V> result = ComparisonUtils.getOrReturn(location.getComparison().getResult(), null);
        // Without a sub-comparison keyed by this difference there is no hidden change to report.
        if (!result.getSubComparisons().containsKey(location.getDifference())) {
        	return false;
        }
        Comparison<?> subComparison = result.getSubComparisons().get(location.getDifference());
        try {
            // get() can wait for the sub-comparison to finish; a child shown in the tree never
            // counts here whatever its score, and otherwise any score other than NO_CHANGES counts
            // as a change.
            return !DifferenceTreeModelUtils.displayInTree(subComparison) && !subComparison.getResult().get().getScore().equals(Score.NO_CHANGES);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers still see it, and the child is treated as
            // unchanged.
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            // A failed sub-comparison counts as changed, so navigation still stops at it.
            return true;
        }
    }

}

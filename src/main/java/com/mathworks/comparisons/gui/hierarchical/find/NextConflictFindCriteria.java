/*
 * Decides whether find-next-conflict navigation should stop at a difference location in a merge
 * comparison. The public method builds a ConflictLocationPredicate typed to the location's U and
 * V. That predicate reads the comparison's merge result and asks two questions. Does a
 * sub-comparison hidden from the tree report any conflict or unmergeable counts? Or is the
 * difference itself conflicted or unmergeable, not resolved by automatic merge, and part of a
 * hierarchy suitable for merging? The side-specific factories and source sides all come from the
 * MergeUISideCustomization given at construction.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.DifferenceTreeModelUtils;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.merge.ZeroMergeMetrics;

import java.util.concurrent.ExecutionException;

public class NextConflictFindCriteria implements DiffLocationFindCriteria {
    private final MergeUISideCustomization fMergeUISideCustomization;

    public NextConflictFindCriteria(MergeUISideCustomization mergeUISideCustomization) {
        fMergeUISideCustomization = mergeUISideCustomization;
    }

    @Override
    public <U, V extends Difference<U> & Mergeable<U>> boolean isLocationToStopAt(DiffLocation<U,V> location) {
        // A new predicate is built on each call so its methods can use this call's U and V; it
        // keeps no state besides the shared customization.
        return new ConflictLocationPredicate<U, V>(fMergeUISideCustomization).isLocationToStopAt(location);
    }

    private static class ConflictLocationPredicate<U, V extends Difference<U> & Mergeable<U>> {
        private final MergeUISideCustomization fMergeUISideCustomization;

        public ConflictLocationPredicate(MergeUISideCustomization mergeUISideCustomization) {
            fMergeUISideCustomization = mergeUISideCustomization;
        }

        public boolean isLocationToStopAt(DiffLocation<U,V> location) {
            MergeDiffResult<U,V> diffResult = ComparisonUtils.getResultOrEmpty(location.getComparison());
            // Both helpers are built from the same difference graph model that the conflict checks
            // below read.
            HierarchicalDiffUtil<V> diffUtil = fMergeUISideCustomization.getHierarchicalDiffUtilFactory().create(diffResult.getDifferenceGraphModel());
            ChangesPredicate changesPredicate = fMergeUISideCustomization.getChangesPredicateFactory().create(diffResult.getDifferenceGraphModel());

            V difference = location.getDifference();
            // Java binds && tighter than ||, so a hidden child conflict alone is enough to stop;
            // the merge-suitability test only gates the difference's own conflicts.
            return
                hasChildConflicts(difference, diffResult) ||
                    hasConflictedChanges(difference, diffResult) && MergeUtils.isDiffHierarchyMergeSuitable(difference, changesPredicate, diffUtil);
        }

        /**
         * True when the difference is conflicted in the graph or can't be merged from the
         * configured source sides, unless the automatic merge detector already reports it as
         * resolved.
         */
        private boolean hasConflictedChanges(V difference, MergeDiffResult<U,V> result) {
            MergeSet mergeSet = result.getMergeSet();
            return
                (
                    DifferenceUtils.isConflicted(difference, result.getDifferenceGraphModel()) ||
                    !MergeUtils.canMerge(difference, mergeSet.getMergeController(), fMergeUISideCustomization.getSourceSides())
                ) &&
                !mergeSet.getAutomaticMergeDetector().isResolved(difference);
        }

        /**
         * A nonzero count in any of the six resolved or unresolved conflict and unmergeable
         * categories makes this a stop, so conflicts already resolved inside a hidden child still
         * stop navigation; children shown in the tree never count here.
         */
        private boolean hasChildConflicts(V difference, MergeDiffResult<U,V> result) {
            // The cast assumes sub-comparisons of a merge result are MergeComparisons; a missing
            // key gives null, which getSubComparisonMergeMetrics accepts, and the null check below
            // then returns false.
            MergeComparison<?> childComparison = (MergeComparison<?>) result.getSubComparisons().get(difference);
            MergeMetrics metrics = getSubComparisonMergeMetrics(childComparison);
            return childComparison != null && !DifferenceTreeModelUtils.displayInTree(childComparison) && (
                    metrics.countResolvedConflicts() > 0 ||
                        metrics.countResolvedUnMergeables() > 0 ||
                        metrics.countUnResolvedConflicts() > 0 ||
                        metrics.countUnResolvedUnmergeables() > 0 ||
                        metrics.countResolvedUnMergeableConflicts() > 0 ||
                        metrics.countUnResolvedUnMergeableConflicts() > 0);
        }

        /**
         * Waits on the sub-comparison's result; a null comparison, an interrupt or a failed
         * computation each falls back to ZeroMergeMetrics in place of real counts.
         */
        private MergeMetrics getSubComparisonMergeMetrics(MergeComparison<?> subComparison) {
            if (subComparison == null) {
                return new ZeroMergeMetrics();
            }
            try {
                return subComparison.getResult().get().getMergeMetrics();
            } catch (InterruptedException | ExecutionException e) {
                return new ZeroMergeMetrics();
            }
        }
    }
}

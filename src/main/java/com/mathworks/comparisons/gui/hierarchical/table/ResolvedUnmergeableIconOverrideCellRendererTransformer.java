/*
 * Adds the resolved-unmergeable icon to the target side's table only. transform returns renderers
 * of any other side untouched and wraps the target side's renderer in a
 * ResolvedUnMergeableIconCellRenderer. On every evaluation, the wrapper's predicate reads the
 * current comparison from the change notifier and takes its merge set. It accepts a difference
 * when the unmergeable detector marks it resolved and the automatic-merge detector does not.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.Resolvable;

import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;

public class ResolvedUnmergeableIconOverrideCellRendererTransformer<S, T extends Difference<S> & Mergeable<S>>
                                                                    implements CellRendererTransformer {

    private final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fChangeNotifier;
    private final ComparisonSide fTargetSide;

    public ResolvedUnmergeableIconOverrideCellRendererTransformer(MergeUISideCustomization mergeCustomization,
                                                                  DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> changeNotifier) {
        fChangeNotifier = changeNotifier;
        // The target side is read once here and compared with the sourceSide of every transform
        // call.
        fTargetSide = mergeCustomization.getTargetSide();
    }

    @Override
    public TableCellRenderer transform(TableCellRenderer ref, ComparisonSide sourceSide) {
        if (!sourceSide.equals(fTargetSide)) {
            return ref;
        }
        // Each call builds a fresh predicate, so no two renderers share detector fields.
        return new ResolvedUnMergeableIconCellRenderer<S, T>(ref, new IsResolvedUnmergeablePredicate<S, T>(fChangeNotifier));
    }

    private static class IsResolvedUnmergeablePredicate<S, T extends Difference<S> & Mergeable<S>>
                                                    implements Predicate<T> {

        private final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fChangeNotifier;
        /**
         * Non-final and null until the first evaluate. update overwrites both detectors before
         * each use, so they come from the latest merge set.
         */
        private Resolvable<T> fUnMergeableDetector;
        private Resolvable<T> fAutomaticMergeDetector;

        private IsResolvedUnmergeablePredicate(DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> changeNotifier) {
            fChangeNotifier = changeNotifier;
        }

        @Override
        public boolean evaluate(T object) {
            // Refreshing on every call keeps the answer in step with a replaced comparison, at the
            // cost of re-reading the merge set for each cell.
            update();
            return fUnMergeableDetector.isResolved(object) && !fAutomaticMergeDetector.isResolved(object);
        }

        private void update() {
            MergeSet mergeSet = getResult().getMergeSet();
            fUnMergeableDetector = mergeSet.getUnMergeableDetector();
            fAutomaticMergeDetector = mergeSet.getAutomaticMergeDetector();
        }

        private MergeDiffResult<S, T> getResult() {
            return ComparisonUtils.getResultOrEmpty(fChangeNotifier.get().getComparison());
        }
    }

}

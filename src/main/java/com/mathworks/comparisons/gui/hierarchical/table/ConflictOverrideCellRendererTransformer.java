/*
 * Adds a conflict-icon layer to target-side cell renderers of the parameter tables. transform
 * returns other sides' renderers unchanged and wraps target-side ones in ConflictIconCellRenderer,
 * driven by a nested predicate. On every evaluation that predicate rebuilds its conflict predicate
 * and both resolution detectors from the comparison currently held by the deferred change
 * notifier. A cell therefore shows the icon only while its difference is conflicted and neither
 * the conflict detector nor the automatic-merge detector reports it resolved.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.Resolvable;

import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;

/**
 * Conflict cell renderer transformer for the target side.
 * It indicates unresolved conflict cells with an icon.
 */
public class ConflictOverrideCellRendererTransformer<S, T extends Difference<S> & Mergeable<S>> implements CellRendererTransformer {

    private final ComparisonSide fTargetSide;
    private final ConflictPredicateFactory fConflictPredicateFactory;
    private final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fChangeNotifier;

    public ConflictOverrideCellRendererTransformer(final MergeUISideCustomization ui,
                                               final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> changeNotifier) {
        fTargetSide = ui.getTargetSide();
        fConflictPredicateFactory = ui.getConflictPredicateFactory();
        fChangeNotifier = changeNotifier;
    }

    @Override
    public TableCellRenderer transform(TableCellRenderer renderer, ComparisonSide side) {
        // The side check uses equals, so a side object equal to the target side is treated as the
        // target.
        if (!side.equals(fTargetSide)) {
            return renderer;
        }

        // Each wrapped renderer gets its own predicate instance; they share only the factory and
        // the notifier.
        return new ConflictIconCellRenderer<S, T>(renderer, new IsConflictedPredicate<S, T>(fConflictPredicateFactory, fChangeNotifier));
    }

    private static class IsConflictedPredicate<S, T extends Difference<S> & Mergeable<S>> implements Predicate<T> {
        private final ConflictPredicateFactory fConflictPredicateFactory;
        private final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fChangeNotifier;
        /**
         * These three fields are null until the first evaluate and are reassigned by update before
         * each use, so no value carries over between evaluations.
         */
        private Resolvable<T> fConflictDetector;
        private Resolvable<T> fAutomaticMergeDetector;
        private ConflictPredicate<T> fConflictPredicate;

        private IsConflictedPredicate(
            ConflictPredicateFactory conflictPredicateFactory,
            DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> changeNotifier) {

            fConflictPredicateFactory = conflictPredicateFactory;
            fChangeNotifier = changeNotifier;
        }

        @Override
        public boolean evaluate(T difference) {
            update();
            // The && chain short-circuits, so resolution is queried only for conflicted
            // differences. Example: a conflicted difference that the automatic-merge detector
            // reports resolved gives false, so no icon is drawn.
            return fConflictPredicate.isConflicted(difference) && !fConflictDetector.isResolved(difference)
                   && !fAutomaticMergeDetector.isResolved(difference);
        }

        /**
         * Fetching afresh each time lets the predicate follow a comparison placed in the notifier
         * after construction. The cost is one new conflict predicate per evaluated cell.
         */
        private void update() {
            MergeDiffResult<S, T> result = getResult();
            HierarchicalSideGraphModel diffTree = result.getDifferenceGraphModel();
            fConflictPredicate = fConflictPredicateFactory.create(diffTree);
            MergeSet mergeSet = result.getMergeSet();
            fConflictDetector = mergeSet.getConflictDetector();
            fAutomaticMergeDetector = mergeSet.getAutomaticMergeDetector();
        }

        private MergeDiffResult<S, T> getResult() {
            return ComparisonUtils.getResultOrEmpty(fChangeNotifier.get().getComparison());
        }
    }
}

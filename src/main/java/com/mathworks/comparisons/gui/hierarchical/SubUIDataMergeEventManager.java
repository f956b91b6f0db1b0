/*
 * Turns conflict and unmergeable-status changes in merge results into sub-UI data refreshes. Each
 * time the deferred notifier supplies a merge comparison, the constructor's listener registers a
 * callback on that comparison's result future through MoreFutures.onSuccess. When the result
 * arrives, one change listener is added to both the conflict detector and the unmergeable detector
 * of its merge set. Every change it then receives is wrapped in a DiffLocation that pairs the
 * difference with its comparison, and is passed to the visibility manager on the Swing event
 * thread.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonVisibilityManager;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.comparisons.gui.util.SettableDeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.util.ChangeListener;
import com.mathworks.comparisons.util.threading.MoreFutures;

import javax.swing.SwingUtilities;

import org.apache.commons.collections15.Closure;

/**
 * This type listens to events that can affect state rendering for the on-demand
 * construction when subcomparisons are enabled and notifies when there is a new
 * construction event.
 *
 * @param <S> The original type of data being compared, e.g. File when comparing files.
 * @param <T> The processed difference type that referenced the original data type, e.g. FileDifference.
 */
class SubUIDataMergeEventManager<S, T extends Difference<S> & Mergeable<S>> {
    /**
     * Receives each DiffLocation whose sub-UI data must be rebuilt.
     */
    private final SubComparisonVisibilityManager<S, T> fSubComparisonVisibilityManager;

    public SubUIDataMergeEventManager(SubComparisonVisibilityManager<S, T> manager,
                                      SettableDeferredChangeNotifier<MergeDiffComparison<S, T>> notifier) {
        fSubComparisonVisibilityManager = manager;
        // Each comparison set on the notifier gets its own result callback, so the comparison is
        // captured into the listener built for it.
        notifier.addListener(PureDeferredChangeListener.from(
                new Closure<MergeDiffComparison<S, T>>() {
                    @Override
                    public void execute(final MergeDiffComparison<S, T> mergeComparison) {
                        MoreFutures.onSuccess(mergeComparison.getResult(),
                                createComparisonListener(mergeComparison));
                    }
                }));
    }

    /**
     * The comparison is captured so that each DiffLocation built later points back to the
     * comparison that produced the difference.
     */
    private Closure<MergeDiffResult<S, T>> createComparisonListener(final MergeDiffComparison<S, T> comparison) {
        return new Closure<MergeDiffResult<S, T>> () {
            @Override
            public void execute(MergeDiffResult<S, T> mergeResult) {
                final ChangeListener<T> listener = new ChangeListener<T>() {
                    @Override
                    public void changed(T difference) {
                        final DiffLocation<S, T> diffLocation = new DiffLocation<>(difference, comparison);
                        fireUpdateUIDataEvent(diffLocation);
                    }
                };

                // The same listener instance serves both detectors, so conflict changes and
                // unmergeable changes take the identical refresh path.
                mergeResult.getMergeSet().getConflictDetector().addListener(listener);
                mergeResult.getMergeSet().getUnMergeableDetector().addListener(listener);
            }
        };
    }

    private void  fireUpdateUIDataEvent(final DiffLocation<S, T> diffLocaiton) {
        // invokeLater queues the update on the Swing event dispatch thread, whatever thread the
        // detector reported the change on.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fSubComparisonVisibilityManager.updateSubUIInstanceData(diffLocaiton);
            }
        });
    }
}

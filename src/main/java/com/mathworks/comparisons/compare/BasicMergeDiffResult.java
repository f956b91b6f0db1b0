/*
 * Wraps a finished diff result with merge state: score, differences and difference graph come from
 * the base result, while metrics, merge set, sub-comparisons and auto-merge are held here. The
 * constructor registers listeners on the merge controller, on the unmergeable, conflict and
 * automatic-merge detectors, and on each sub-comparison's result once it succeeds. All of them
 * lead to notifyMetricsChangeIfMergeComplete. A flag raised between mergeStarted and merged
 * suppresses those notifications while a merge runs, so metrics listeners hear once at the end
 * instead of once per detector update.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.merge.AutoMergeAction;
import com.mathworks.comparisons.merge.ListenableMergeDiffResult;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeDiffListener;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MetricsListener;
import com.mathworks.comparisons.util.ChangeListener;
import com.mathworks.comparisons.util.threading.MoreFutures;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections15.Closure;

public class BasicMergeDiffResult<S, T extends Difference<S> & Mergeable<S>> extends ListenableMergeDiffResult<S, T> {
    private final MergeMetrics fMergeMetrics;
    private final MergeSet<S, T> fMergeSet;
    private final DiffResult<S, T> fBaseResult;
    private final Map<T, ? extends MergeComparison<?>> fSubComparisons;
    private final AutoMergeAction<S, T> fAutoMergeAction;
    /**
     * Volatile so a write made in one listener callback is seen by reads in the others, whichever
     * thread delivers them.
     */
    private volatile boolean fMergeInProgress = false;
    private final Logger fLogger;

    /**
     * @param subComparisons Exposed through a read-only view; the caller must not modify it afterwards.
     */
    public BasicMergeDiffResult(DiffResult<S, T> baseResult,
                                Map<T, ? extends MergeComparison<?>> subComparisons,
                                MergeMetrics mergeMetrics,
                                MergeSet<S, T> mergeSet,
                                AutoMergeAction<S, T> autoMerger,
                                Logger logger) {
        fMergeMetrics = mergeMetrics;
        fMergeSet = mergeSet;
        fBaseResult = baseResult;
        fAutoMergeAction = autoMerger;
        // Expose only a read-only view of the map
        fSubComparisons = Collections.unmodifiableMap(subComparisons);
        fLogger = logger;

        // Add a merge listener to update metrics as differences are merged
        fMergeSet.getMergeController().addListener(new MergeDiffListener<T>() {
            @Override
            public void mergeStarted() {
                fMergeInProgress = true;
            }

            @Override
            public void merged(Collection<T> differences) {
                // The flag must be cleared before notifying, otherwise
                // notifyMetricsChangeIfMergeComplete would still see a merge in progress and drop
                // this final notification.
                fMergeInProgress = false;
                notifyMetricsChangeIfMergeComplete();
            }

            @Override
            public void mergeableStateChanged(Collection<T> differences) {
                notifyMetricsChangeIfMergeComplete();
            }
        });

        // Detector changes that arrive during a merge are dropped here; the notification sent from
        // merged covers them.
        fMergeSet.getUnMergeableDetector().addListener(new ChangeListener<T>() {
            @Override
            public void changed(T what) {
                notifyMetricsChangeIfMergeComplete();
            }
        });

        fMergeSet.getConflictDetector().addListener(new ChangeListener<T>() {
            @Override
            public void changed(T what) {
                notifyMetricsChangeIfMergeComplete();
            }
        });

        fMergeSet.getAutomaticMergeDetector().addListener(new ChangeListener<T>() {
            @Override
            public void changed(T what) {
                notifyMetricsChangeIfMergeComplete();
            }
        });

        // Uses the caller's map rather than the read-only view; both hold the same values.
        addSubComparisonMetricsListeners(subComparisons);
    }

    // Also need to add listeners to sub compare sessions. Whenever any of them have a metrics change, do notification.
    private void addSubComparisonMetricsListeners(Map<T, ? extends MergeComparison<?>> mergeDiffResultMap) {
        // A listener is attached to a sub-comparison only after its result future succeeds, so a
        // sub-comparison whose result fails never triggers metrics notifications.
        for (MergeComparison subComparison : mergeDiffResultMap.values()) {
            MoreFutures.onSuccess(
                    subComparison.getResult(),
                    new Closure<MergeResult>() {
                        @Override
                        public void execute(MergeResult mergeResult) {
                            mergeResult.addListener(new MetricsListener() {
                                @Override
                                public void metricsChanged() {
                                    notifyMetricsChangeIfMergeComplete();
                                }
                            });
                        }
                    });
        }
    }

    private void notifyMetricsChangeIfMergeComplete() {
        if (!fMergeInProgress) {
            notifyMetricsChanged();
        }
    }

    @Override
    public Score getScore() {
        return fBaseResult.getScore();
    }

    @Override
    public DifferenceSet<S, T> getDifferences() {
        return fBaseResult.getDifferences();
    }

    @Override
    public HierarchicalSideGraphModel<T> getDifferenceGraphModel() {
        return fBaseResult.getDifferenceGraphModel();
    }

    @Override
    public Map<T, ? extends MergeComparison<?>> getSubComparisons() {
        return fSubComparisons;
    }

    @Override
    public MergeMetrics getMergeMetrics() {
        return fMergeMetrics;
    }

    @Override
    public MergeSet<S, T> getMergeSet() {
        return fMergeSet;
    }

    @Override
    public void doAutoMerge() {
        // Passes this result so the action works on this merge set and metrics, logging through
        // the shared logger.
        fAutoMergeAction.doAutoMerge(this, fLogger);
    }
}

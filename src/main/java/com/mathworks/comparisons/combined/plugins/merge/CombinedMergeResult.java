/*
 * Merge result that passes each operation on to an immutable copy of the delegate results.
 * Auto-merge and listener add and remove reach every delegate in order. Metrics are summed through
 * a new CombinedMergeMetrics, and the score is CombinedUtils.getAverageScore over the delegates.
 */
package com.mathworks.comparisons.combined.plugins.merge;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.combined.CombinedUtils;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MetricsListener;

import java.util.List;

class CombinedMergeResult implements MergeResult {
    private final List<? extends MergeResult> fMergeResults;

    CombinedMergeResult(List<? extends MergeResult> mergeResults) {
        fMergeResults = ImmutableList.copyOf(mergeResults);
    }

    @Override
    public MergeMetrics getMergeMetrics() {
        // A new view is created on each call; it computes its sums only when queried.
        return new CombinedMergeMetrics(fMergeResults);
    }

    @Override
    public void doAutoMerge() {
        for (MergeResult mergeResult : fMergeResults) {
            mergeResult.doAutoMerge();
        }
    }

    @Override
    public void addListener(MetricsListener metricsListener) {
        for (MergeResult mergeResult : fMergeResults) {
            // The same listener is registered with each delegate, so removeListener must be given
            // that same instance to detach it from all of them.
            mergeResult.addListener(metricsListener);
        }
    }

    @Override
    public void removeListener(MetricsListener metricsListener) {
        for (MergeResult mergeResult : fMergeResults) {
            mergeResult.removeListener(metricsListener);
        }
    }

    @Override
    public Score getScore() {
        return CombinedUtils.getAverageScore(fMergeResults);
    }
}

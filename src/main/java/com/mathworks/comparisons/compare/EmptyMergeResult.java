/*
 * Stands in for a merge result when a comparison fails or is interrupted (see
 * ComparisonUtils.getResultOrEmpty): it always reports no changes, ignores listeners and
 * auto-merge, and reports zero metrics.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MetricsListener;
import com.mathworks.comparisons.merge.ZeroMergeMetrics;

public class EmptyMergeResult implements MergeResult {

    @Override
    public Score getScore() {
        return Score.NO_CHANGES;
    }

    @Override
    public void addListener(MetricsListener metricsListener) {
    }

    @Override
    public void removeListener(MetricsListener metricsListener) {
    }

    @Override
    public MergeMetrics getMergeMetrics() {
        // A new metrics object is returned on every call rather than a shared instance.
        return new ZeroMergeMetrics();
    }

    @Override
    public void doAutoMerge() {
    }
}

/*
 * Wraps any comparison as a MergeComparison whose merge does nothing. The base comparison's result
 * future is mapped into a result that reports the base score and zero-valued merge metrics. Merge
 * calls, dispose and metric listeners are all no-ops, while the type and score still come from the
 * base comparison.
 */
package com.mathworks.comparisons.merge;

import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.compare.ScoredResult;
import com.mathworks.comparisons.log.LogUtils;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.register.ComparisonType;

/**
 * Implements a general {@link MergeComparison} where the merge process is disabled.
 */
public class UnMergeableComparison implements MergeComparison<MergeResult> {

    private final Comparison<?> fBaseComparison;
    private final ListenableFuture<MergeResult> fMergeResult;

    public UnMergeableComparison(Comparison<?> baseComparison, final Logger logger) {
        fBaseComparison = baseComparison;

        // The mapping runs on the direct executor, so it happens on whichever thread completes the
        // base future; a failed base future fails this one too.
        fMergeResult = Futures.transform(fBaseComparison.getResult(),
            new Function<ScoredResult, MergeResult>() {
                @Override
                public MergeResult apply(ScoredResult result) {
                    return new UnMergeableComparison.UnMergeableResult(result);
                }
            }, MoreExecutors.directExecutor());
        // Failures of the mapped future are handed to the logger rather than lost.
        LogUtils.logFutureException(fMergeResult, logger);
    }

    public Comparison<?> getBaseComparison() {
        return fBaseComparison;
    }

    @Override
    public void dispose() {
        // Nothing to do.
    }

    @Override
    public void completeMerge(boolean performAutomerge) {
        // Nothing to do.
    }

    @Override
    public ListenableFuture<MergeResult> getResult() {
        return fMergeResult;
    }

    @Override
    public ComparisonType getType() {
        return fBaseComparison.getType();
    }

    /**
     * Each result creates one ZeroMergeMetrics and returns that same instance on every call;
     * listeners are dropped, so none is ever notified.
     */
    private static class UnMergeableResult implements MergeResult {

        private final ScoredResult fResult;
        private final MergeMetrics fMergeMetrics;

        private UnMergeableResult(ScoredResult result) {
            fResult = result;
            fMergeMetrics = new ZeroMergeMetrics();
        }

        @Override
        public Score getScore() {
            return fResult.getScore();
        }

        @Override
        public void addListener(MetricsListener l) {
           // Nothing to do.
        }

        @Override
        public void removeListener(MetricsListener l) {
            // Nothing to do.
        }

        @Override
        public MergeMetrics getMergeMetrics() {
            return fMergeMetrics;
        }

        /**
         * Auto-merge does nothing, matching completeMerge above.
         */
        @Override
        public void doAutoMerge() {
            // Nothing to do.
        }
    }
}

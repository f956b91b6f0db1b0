/*
 * Static helpers that block on a comparison's result future. getResultOrThrow turns interruption
 * into a user cancellation and execution failure into ComparisonException. The getResultOrEmpty
 * and getGraphOrEmpty overloads instead fall back, through getOrReturn, to shared empty result
 * instances, so callers always get a non-exceptional result. Every call blocks the calling thread
 * until the future completes.
 */
package com.mathworks.comparisons.compare;

import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.util.exception.UserCancellationException;

import java.util.concurrent.ExecutionException;

public class ComparisonUtils {

    /**
     * Single shared empty instances, handed out to all callers through unchecked casts in the
     * accessors below.
     */
    private static final EmptyMergeDiffResult EMPTY_MERGE_DIFF_RESULT = new EmptyMergeDiffResult();
    private static final EmptyMergeResult EMPTY_MERGE_RESULT = new EmptyMergeResult();
    private static final EmptyDiffResult EMPTY_DIFF_RESULT = new EmptyDiffResult();

    private ComparisonUtils() {
    }

    public static <R extends ScoredResult> R getResultOrThrow(Comparison<R> comparison)
            throws ComparisonException {
        try {
            return comparison.getResult().get();
        } catch (InterruptedException e) {
            // The thread's interrupt flag is not restored here, unlike in getOrReturn.
            throw new UserCancellationException(e);
        } catch (ExecutionException e) {
            throw new ComparisonException(e);
        }

    }
    
    public static <S, T extends Difference<S> & Mergeable<S>>
        HierarchicalSideGraphModel<T> getGraphOrEmpty(final MergeDiffComparison<S, T> comparison)
    {
        return getResultOrEmpty(comparison).getDifferenceGraphModel();
    }

    /**
     * Variant for plain diff comparisons; a failed or interrupted result yields the empty result's
     * graph.
     */
    public static <S, T extends Difference<S> & Mergeable<S>>
        HierarchicalSideGraphModel<T> getGraphOrEmpty(final Comparison<DiffResult<S, T>> comparison)
    {
        return getResultOrEmpty(comparison).getDifferenceGraphModel();
    }
    
    public static <S, T extends Difference<S> & Mergeable<S>>
        MergeDiffResult<S, T> getResultOrEmpty(final MergeDiffComparison<S, T> comparison) {
        // Unchecked cast of the shared empty result, relying on generic erasure.
        return getMergeResultOrReturn(comparison, (MergeDiffResult<S, T>) EMPTY_MERGE_DIFF_RESULT);
    }

    private static <S, T extends Difference<S> & Mergeable<S>>
        MergeDiffResult<S, T> getMergeResultOrReturn(final MergeDiffComparison<S, T> comparison,
                                                     final MergeDiffResult<S, T> defaultResult) {
        return getOrReturn(comparison.getResult(), defaultResult);
    }

    public static <S, T extends Difference<S>> DiffResult<S, T> getResultOrEmpty(final Comparison<DiffResult<S, T>> comparison) {
        return getComparisonResultOrReturn(comparison, (DiffResult<S, T>) EMPTY_DIFF_RESULT);
    }

    public static MergeResult getResultOrEmpty(final MergeComparison<MergeResult> comparison) {
        return getComparisonResultOrReturn(comparison, (MergeResult) EMPTY_MERGE_RESULT);
    }

    private static <R extends ScoredResult> R getComparisonResultOrReturn(final Comparison<R> comparison,
                                                                          final R defaultResult) {
        return getOrReturn(comparison.getResult(), defaultResult);
    }

    public static <S> S getOrReturn(final ListenableFuture<S> future,
                                    final S defaultValue) {
        try {
            return future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see it, then returns the
            // default.
            Thread.currentThread().interrupt();
            return defaultValue;
        } catch (ExecutionException e) {
            // The failure cause is discarded; callers see only the default value.
            return defaultValue;
        }
    }
}

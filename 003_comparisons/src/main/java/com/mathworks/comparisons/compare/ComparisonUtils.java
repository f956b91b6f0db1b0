package com.mathworks.comparisons.compare;

import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.util.UserCancellationException;

import java.util.concurrent.ExecutionException;

/**
 * Helper class for working with {@link com.mathworks.comparisons.compare.Comparison}.
 */
public class ComparisonUtils {

    /**
     * Only static helpers; not meant to be instantiated.
     */
    private ComparisonUtils() {
    }

    /**
     * Get the comparison result.
     *
     * @throws ComparisonException if the comparison failed
     */
    public static <R extends ScoredResult> R getResultOrThrow(Comparison<R> aComparison) throws ComparisonException {
        // Blocks until the comparison finishes. An interrupt is turned into a
        // UserCancellationException without restoring the interrupt flag. A failure is wrapped in
        // a ComparisonException.
        try {
            return aComparison.getResult().get();
        } catch (InterruptedException e) {
            throw new UserCancellationException(e);
        } catch (ExecutionException e) {
            throw new ComparisonException(e);
        }
    }

    /**
     * Get the difference graph for a comparison. If the comparison or
     * model cannot be calculated, return an empty difference graph.
     *
     * @return Never null.
     */
    public static <S, T extends Difference<S> & Mergeable<S>> HierarchicalSideGraphModel<T> getGraphOrEmpty(MergeDiffComparison<S, T> aComparison) {
        return ComparisonUtils.getResultOrEmpty(aComparison).getDifferenceGraphModel();
    }

    /**
     * Get the difference graph for a comparison. If the comparison or
     * model cannot be calculated, return an empty difference graph.
     *
     * @return Never null.
     */
    public static <S, T extends Difference<S> & Mergeable<S>> HierarchicalSideGraphModel<T> getGraphOrEmpty(Comparison<DiffResult<S, T>> aComparison) {
        return ComparisonUtils.getResultOrEmpty(aComparison).getDifferenceGraphModel();
    }

    /**
     * Gets the model result of a merge comparison.
     * @return Never null.
     */
    public static <S, T extends Difference<S> & Mergeable<S>> MergeDiffResult<S, T> getResultOrEmpty(MergeDiffComparison<S, T> aComparison) {
        // A fresh empty result is built on each call and returned when the comparison failed or
        // was interrupted.
        return getMergeResultOrReturn(aComparison, new EmptyMergeDiffResult<S, T>());
    }

    private static <S, T extends Difference<S> & Mergeable<S>> MergeDiffResult<S, T> getMergeResultOrReturn(MergeDiffComparison<S, T> aComparison, MergeDiffResult<S, T> aEmptyResult) {
        return getOrReturn(aComparison.getResult(), aEmptyResult);
    }

    /**
     * Get the model result of a comparison.
     * @return Never null.
     */
    public static <S, T extends Difference<S>> DiffResult<S, T> getResultOrEmpty(Comparison<DiffResult<S, T>> aComparison) {
        return getComparisonResultOrReturn(aComparison, new EmptyDiffResult<S, T>());
    }

    public static MergeResult getResultOrEmpty(MergeComparison<MergeResult> aComparison) {
        return getComparisonResultOrReturn(aComparison, new EmptyMergeResult());
    }

    private static <R extends ScoredResult> R getComparisonResultOrReturn(Comparison<R> aComparison, R aEmptyResult) {
        return getOrReturn(aComparison.getResult(), aEmptyResult);
    }

    /**
     * Blocks until the future completes. An interrupt restores the thread's interrupt flag and
     * returns the default, and so does a failed computation. The result is non-null only if the
     * default is non-null.
     */
    public static <S> S getOrReturn(final ListenableFuture<S> aFuture, S aDefaultReturn) {
        try {
            return aFuture.get();
        }
        catch (InterruptedException ie) {
            // Do nothing - comparison has been aborted
            Thread.currentThread().interrupt();
            return aDefaultReturn;
        }
        catch (ExecutionException ee) {
            // Do nothing - failed comparison is not an error in this use case
            return aDefaultReturn;
        }
    }
}

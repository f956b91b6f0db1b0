package com.mathworks.comparisons.combined.plugins.merge;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mathworks.comparisons.combined.CombinedUtils;
import com.mathworks.comparisons.combined.ComparisonCombination;
import com.mathworks.comparisons.combined.ComparisonTypeCombined;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.register.ComparisonType;

import java.util.List;

/**
 * Run sub comparisons and hold a list of them.
 * 
 */
public class CombinedMergeComparison
    implements MergeComparison<MergeResult>, ComparisonCombination<MergeComparison<MergeResult>> {

    private final List<MergeComparison<MergeResult>> fComparisons;
    private final ComparisonType fComparisonType;
    private final ListenableFutureTask<MergeResult> fResult;

    /**
     * Start all comparisons and assign the result to fResult.
     * 
     * @param comparisons
     *            The list of MergeComparisons that this comparison calls complete and dispose on.
     */
    public CombinedMergeComparison(List<MergeComparison<MergeResult>> comparisons) {
        // Immutable copy, can't change comparison list after construction.
        fComparisons = ImmutableList.copyOf(comparisons);
        // The type is derived from the copied list, so it matches the children returned by
        // getComparisons.
        fComparisonType = ComparisonTypeCombined.createCombinedType(fComparisons);

        // The task gathers every child result and wraps them in one CombinedMergeResult.
        ListenableFutureTask<MergeResult> task = ListenableFutureTask.<MergeResult> create(() -> {
            List<MergeResult> results = CombinedUtils.getResults(fComparisons);

            return (MergeResult)new CombinedMergeResult(results);
        });
        
        // Run the comparisons now and assign to fResult field
        task.run();
        // Because run() has already executed on the constructing thread, construction waits for
        // all child results, and getResult returns a completed future. An exception from the task
        // is held in the future rather than thrown here.
        fResult = task;
    }

    /**
     * @return the list of comparisons this comparison is based on.
     */
    @Override
    public List<MergeComparison<MergeResult>> getComparisons() {
        return fComparisons;
    }

    /**
     * @return a ListenableFuture containing the combined result.
     */
    @Override
    public ListenableFuture<MergeResult> getResult() {
        return fResult;
    }

    /**
     * @return the comparison type for the combined comparison.
     */
    @Override
    public ComparisonType getType() {
        return fComparisonType;
    }

    /**
     * Completes the merge on each of the underlying comparisons.
     * 
     * @param direction
     *            passed on to each underlying comparison - see MergeComparison.
     * @throws ComparisonException
     *            if an underlying comparison fails to complete the merge
     */
    @Override
    public void completeMerge(boolean direction) throws ComparisonException {
        // Children complete in list order. An exception from one ends the loop, so later children
        // are not completed.
        for (MergeComparison<?> comparison : fComparisons) {
            comparison.completeMerge(direction);
        }
    }

    /**
     * Disposes of the underlying comparisons
     */
    @Override
    public void dispose() {
        for (MergeComparison<?> comparison : fComparisons) {
            comparison.dispose();
        }
    }

}

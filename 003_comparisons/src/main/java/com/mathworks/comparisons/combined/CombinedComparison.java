/*
 * Combines several comparisons into one whose score is the average of their scores. The
 * constructor copies the list, then runs the result task at once on the calling thread, so it
 * blocks until every sub-comparison's result future completes. Failed sub-comparisons are left out
 * of the average. getType derives its type from the sub-comparisons' data types, and dispose
 * disposes each of them.
 */
package com.mathworks.comparisons.combined;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.compare.ScoredResult;
import com.mathworks.comparisons.register.ComparisonType;

import java.util.List;
import java.util.concurrent.Callable;

public class CombinedComparison implements Comparison<ScoredResult>, ComparisonCombination<Comparison<?>> {
    private final List<Comparison<? extends ScoredResult>> fComparisons;
    private final ListenableFuture<ScoredResult> fResult;

    public CombinedComparison(final List<Comparison<? extends ScoredResult>> aComparisons) {
        fComparisons = ImmutableList.copyOf(aComparisons);
        final ListenableFutureTask<ScoredResult> result = ListenableFutureTask.create(new Callable<ScoredResult>() {
            @Override
            public ScoredResult call() throws Exception {
                final List<ScoredResult> scoredResults = CombinedUtils.getResults(fComparisons);

                ScoredResult combinedResult = new ScoredResult() {
                    @Override
                    public Score getScore() {
                        // The average is recomputed on each getScore call, from results gathered
                        // once when the task ran.
                        return CombinedUtils.getAverageScore(scoredResults);
                    }
                };
                return combinedResult;
            }
        });
        // Running the task here means fResult is already done when the constructor returns.
        result.run();
        fResult = result;
    }

    @Override
    public List<Comparison<?>> getComparisons() {
        return (List) fComparisons;
    }

    @Override
    public ListenableFuture<ScoredResult> getResult() {
        return fResult;
    }

    @Override
    public ComparisonType getType() {
        // A new type object is built on each call, yet calls compare equal, because
        // ComparisonTypeCombined compares only the data type.
        return new ComparisonTypeCombined(CombinedDataType.createCombinedDataType(fComparisons));
    }

    @Override
    public void dispose() {
        for (Comparison<?> comparison : fComparisons) {
            comparison.dispose();
        }
    }


}

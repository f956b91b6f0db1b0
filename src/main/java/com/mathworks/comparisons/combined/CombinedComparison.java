/*
 * Presents a fixed list of scored comparisons as one comparison. The constructor copies the list,
 * builds a combined type from each member's type, and runs a task right away that gathers the
 * member results through CombinedUtils and yields a result whose score is their average. Disposing
 * passes on to every member.
 */
package com.mathworks.comparisons.combined;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ScoredResult;
import com.mathworks.comparisons.register.ComparisonType;

import java.util.List;

public class CombinedComparison implements Comparison<ScoredResult>,ComparisonCombination<Comparison<?>> {
    private final List<Comparison<? extends ScoredResult>> fComparisons;
    private final ListenableFuture<ScoredResult> fResult;
    private final ComparisonTypeCombined fComparisonTypeCombined;

    public CombinedComparison(List<Comparison<? extends ScoredResult>> comparisons) {
        fComparisons = ImmutableList.copyOf(comparisons);
        fComparisonTypeCombined = ComparisonTypeCombined.createCombinedType(fComparisons);
        // The task runs immediately; the average score is only computed when it is requested.
        ListenableFutureTask<ScoredResult> lazySupply =
                ListenableFutureTask.create(() -> {
                    List<ScoredResult> results = CombinedUtils.getResults(fComparisons);
                    return () -> CombinedUtils.getAverageScore(results);
                });

        // run() executes the task on this thread before returning, so fResult is already complete
        // once the constructor ends; an exception from getResults is stored in the future instead
        // of escaping the constructor.
        lazySupply.run();
        fResult = lazySupply;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Comparison<?>> getComparisons() {
       // The double cast is needed because a list of Comparison<? extends ScoredResult> is not a
       // List<Comparison<?>>; callers still cannot add to it, since the immutable copy rejects
       // changes.
       return (List<Comparison<?>>) (List<?>) fComparisons;
    }

    @Override
    public ListenableFuture<ScoredResult> getResult() {
        return fResult;
    }

    @Override
    public ComparisonType getType() {
        return fComparisonTypeCombined;
    }

    @Override
    public void dispose() {
        for (Comparison<? extends ScoredResult> comparison : fComparisons) {
            comparison.dispose();
        }
    }
}

/*
 * Helpers for CombinedComparison: they gather sub-comparison results and average their scores.
 */
package com.mathworks.comparisons.combined;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.compare.ScoredResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CombinedUtils {
    private CombinedUtils() {
    }

    public static <T extends ScoredResult> List<T> getResults(List<? extends Comparison<? extends T>> aComparisons) {
        List<T> results = new ArrayList<T>();
        for (Comparison<? extends T> lComparison : aComparisons) {
            try {
                // Blocks on each future in list order. A failed comparison is skipped, so the
                // returned list can be shorter than the input.
                results.add(lComparison.getResult().get());
            } catch (InterruptedException e) {
                // Restores the interrupt flag and skips this comparison.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                // ignore and do not add to list of results
            }
        }
        return results;
    }

    public static Score getAverageScore(final List<? extends ScoredResult> aComparisonList) {
        int totalScore = 0;
        for (ScoredResult lResult : aComparisonList) {
            totalScore += lResult.getScore().hashCode();
        }

        // Uses integer division, and max(1, size) makes an empty list give 0 instead of dividing
        // by zero. For example, values 10 and 5 sum to 15, and 15 / 2 gives 7.
        return new Score(totalScore / Math.max(1, aComparisonList.size()));
    }
}

/*
 * Each public count hands a method reference, or for countResolvedMergeables a lambda capturing
 * the side, to sum. sum applies it first to this level's own metrics and then to the metrics of
 * each sub-comparison result that has finished. The map of sub-comparisons is shared with its
 * owner and read again on every call, so counts grow as sub-comparisons complete.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.difference.ComparisonSide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.ToIntFunction;

/**
 * Metrics of a merge together with those of its merge sub-comparisons: each count is this
 * level's count plus the same count of every sub-comparison whose result is ready. A pending or
 * failed sub-comparison adds nothing, so no call blocks.
 */
public class AggregatingMergeMetrics<T> implements MergeMetrics {

    /**
     * Held, not copied: sub-comparisons added to the owner's map later are counted on the next
     * call.
     */
    private final Map<T, ? extends MergeComparison<?>> fSubComparisons;
    private final MergeMetrics fOwnMetrics;

    public AggregatingMergeMetrics(Map<T, ? extends MergeComparison<?>> subComparisons, MergeMetrics ownMetrics) {
        fSubComparisons = subComparisons;
        fOwnMetrics = ownMetrics;
    }

    @Override
    public int countUnResolvedUnmergeables() {
        return sum(MergeMetrics::countUnResolvedUnmergeables);
    }

    @Override
    public int countResolvedUnMergeables() {
        return sum(MergeMetrics::countResolvedUnMergeables);
    }

    @Override
    public int countUnResolvedConflicts() {
        return sum(MergeMetrics::countUnResolvedConflicts);
    }

    @Override
    public int countResolvedConflicts() {
        return sum(MergeMetrics::countResolvedConflicts);
    }

    @Override
    public int countUnResolvedUnMergeableConflicts() {
        return sum(MergeMetrics::countUnResolvedUnMergeableConflicts);
    }

    @Override
    public int countResolvedUnMergeableConflicts() {
        return sum(MergeMetrics::countResolvedUnMergeableConflicts);
    }

    @Override
    public int countAutomaticallyResolvedChanges() {
        return sum(MergeMetrics::countAutomaticallyResolvedChanges);
    }

    @Override
    public int countResolvedMergeables(ComparisonSide side) {
        return sum(metrics -> metrics.countResolvedMergeables(side));
    }

    /**
     * Example: own metrics report 2 unresolved conflicts, sub-comparison A is done with 3 and B is
     * still running, so the total is 2 + 3 + 0 = 5.
     */
    private int sum(ToIntFunction<MergeMetrics> count) {
        int total = count.applyAsInt(fOwnMetrics);
        // The values are copied to a list first, so the loop runs over a fixed set even if the map
        // changes while summing.
        for (MergeComparison<?> subComparison : new ArrayList<>(fSubComparisons.values())) {
            MergeResult result = getIfDone(subComparison.getResult());
            if (result != null) {
                total += count.applyAsInt(result.getMergeMetrics());
            }
        }
        return total;
    }

    /**
     * Returns null for a missing future, a pending, cancelled or failed one, or an interrupted
     * wait. The isDone test makes get return at once, and the isCancelled test is needed because
     * get on a cancelled future throws CancellationException, which is not caught here.
     */
    private static MergeResult getIfDone(Future<? extends MergeResult> future) {
        if (future == null || !future.isDone() || future.isCancelled()) {
            return null;
        }
        try {
            return future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees the interruption after this
            // method swallows it.
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            return null;
        }
    }
}

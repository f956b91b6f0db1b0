/*
 * Wraps a list of merge comparisons so they act as one merge comparison. The constructor copies
 * the list, derives a combined comparison type from it, and builds a task that gathers each
 * delegate's result through CombinedUtils.getResults and wraps them in a CombinedMergeResult. It
 * runs that task before returning. completeMerge and dispose pass the call to the delegates in
 * list order.
 */
package com.mathworks.comparisons.combined.plugins.merge;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mathworks.comparisons.combined.CombinedDataType;
import com.mathworks.comparisons.combined.CombinedUtils;
import com.mathworks.comparisons.combined.ComparisonCombination;
import com.mathworks.comparisons.combined.ComparisonTypeCombined;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.register.ComparisonType;

import java.util.List;
import java.util.concurrent.Callable;

public class CombinedMergeComparison implements MergeComparison<MergeResult>, ComparisonCombination<MergeComparison<MergeResult>> {
    private final List<MergeComparison<MergeResult>> fComparisons;
    private final ComparisonType fComparisonType;
    private final ListenableFutureTask<MergeResult> fResult;

    public CombinedMergeComparison(List<MergeComparison<MergeResult>> mergeComparisons) {
        // The immutable copy means later changes to the caller's list do not reach this object.
        // Guava's copyOf throws NullPointerException if any element is null.
        fComparisons = ImmutableList.copyOf(mergeComparisons);
        fComparisonType = new ComparisonTypeCombined(CombinedDataType.createCombinedDataType(fComparisons));
        final ListenableFutureTask<MergeResult> result = ListenableFutureTask.create(new Callable<MergeResult>() {
            @Override
            public MergeResult call() throws Exception {
                List<MergeResult> result = CombinedUtils.getResults(fComparisons);
                return new CombinedMergeResult(result);
            }
        });
        // run() executes the callable on the constructing thread, so fResult is already done when
        // the constructor returns. Anything the callable throws is stored in the future and comes
        // out of get(), not out of this constructor.
        result.run();
        fResult = result;
    }

    @Override
    public List<MergeComparison<MergeResult>> getComparisons() {
        return fComparisons;
    }

    @Override
    public ListenableFuture<MergeResult> getResult() {
        return fResult;
    }

    @Override
    public ComparisonType getType() {
        return fComparisonType;
    }

    @Override
    public void completeMerge(boolean isApplied) throws ComparisonException {
        // If one delegate throws, the loop stops, so delegates later in the list are not
        // completed.
        for (MergeComparison<? extends MergeResult> comp : fComparisons) {
            comp.completeMerge(isApplied);
        }
    }

    @Override
    public void dispose() {
        for (MergeComparison<? extends MergeResult> comp : fComparisons) {
            comp.dispose();
        }
    }
}

/*
 * Wraps a result that is already computed in a future that is already complete, so getResult never
 * has to wait. It also keeps the comparison data and type that were passed to its constructor.
 */
package com.mathworks.comparisons.treeapi.main;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.register.ComparisonType;

/**
 * Model for a single {@link Comparison} whose result is already available.
 */
public class ImmutableSynchronousComparison<S> implements Comparison<DiffResult<S, Difference<S>>> {

    private final ComparisonData fComparisonData;
    private final ListenableFuture<DiffResult<S,Difference<S>>> fResultFuture;
    private final ComparisonType fComparisonType;

    public ImmutableSynchronousComparison(ComparisonData comparisonData, DiffResult<S,Difference<S>> result,
            ComparisonType comparisonType) {

        fComparisonData = comparisonData;
        // The result is wrapped once here, so every getResult call returns the same completed
        // future.
        fResultFuture = Futures.immediateFuture(result);
        fComparisonType = comparisonType;
    }
    
    @Override
    public ListenableFuture<DiffResult<S,Difference<S>>> getResult() {
        return fResultFuture;
    }
    
    @Override
    public ComparisonType getType() {
        return fComparisonType;
    }
    
    /**
     * Leaves every field as it is, so getResult returns the same future even after dispose.
     */
    @Override public void dispose() { /* no-op, immutable */ }
    
}

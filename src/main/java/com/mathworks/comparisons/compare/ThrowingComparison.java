/*
 * Represents a comparison that has already failed: getResult returns a future completed with the
 * given exception. It reports a null type and holds nothing to dispose.
 */
package com.mathworks.comparisons.compare;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.register.ComparisonType;

public class ThrowingComparison<R extends ScoredResult> implements Comparison<R> {

    private final ListenableFuture<R> fListenableFuture;

    public ThrowingComparison(Exception x) {
        fListenableFuture = Futures.immediateFailedFuture(x);
    }

    @Override
    public ListenableFuture<R> getResult() {
        return fListenableFuture;
    }

    @Override
    public ComparisonType getType() {
        return null;
    }

    @Override
    public void dispose() {

    }

}

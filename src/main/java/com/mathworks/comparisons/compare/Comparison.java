package com.mathworks.comparisons.compare;

import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.register.ComparisonType;

/**
 * A comparison whose result is computed asynchronously.
 */
public interface Comparison<R extends ScoredResult> {

    ListenableFuture<R> getResult();

    ComparisonType getType();

    void dispose();
}

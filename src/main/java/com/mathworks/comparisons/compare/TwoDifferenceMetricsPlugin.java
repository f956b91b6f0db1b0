package com.mathworks.comparisons.compare;

/**
 * C is the result type of the comparison whose differences are counted.
 */
public interface TwoDifferenceMetricsPlugin<C extends ScoredResult> {

    /**
     * Get the metrics for the differences for a two-way comparison.
     */
    TwoDifferenceMetrics getMetrics(Comparison<C> aComparison);
}

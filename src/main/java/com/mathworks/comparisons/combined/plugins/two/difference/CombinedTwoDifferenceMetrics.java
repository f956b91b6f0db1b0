/*
 * Sums two-way difference counts across the metrics of several child comparisons, giving for any
 * difference state the total of each child's count for that state.
 */
package com.mathworks.comparisons.combined.plugins.two.difference;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.compare.TwoDifferenceMetrics;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;

import java.util.List;

/**
 * Combined metrics for a combination of comparisons.
 */

class CombinedTwoDifferenceMetrics implements TwoDifferenceMetrics {
    private final List<TwoDifferenceMetrics> fTwoDifferenceMetricsList;

    CombinedTwoDifferenceMetrics(List<TwoDifferenceMetrics> twoDifferenceMetricsList) {
        // Copied into an immutable list, so later changes to the caller's list do not alter the
        // totals. Guava's copyOf also rejects null elements.
        fTwoDifferenceMetricsList = ImmutableList.copyOf(twoDifferenceMetricsList);
    }

    @Override
    public int countDifferences(final TwoSourceDifferenceState state) {
        int diffCount = 0;
        for (TwoDifferenceMetrics metric : fTwoDifferenceMetricsList) {
            // For example, children counting 2 and 3 differences in a state give 5.
            diffCount += metric.countDifferences(state);
        }
        return diffCount;
    }
}

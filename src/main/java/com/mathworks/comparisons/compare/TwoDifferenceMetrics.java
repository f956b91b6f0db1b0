package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;

/**
 * Counts of the differences of a two-way comparison by state.
 */
public interface TwoDifferenceMetrics {

    int countDifferences(TwoSourceDifferenceState state);
}

package com.mathworks.comparisons.difference;

/**
 * Computes the differences between sources.
 */
public interface DifferenceGenerator<S, T extends Difference<S>> {

    DifferenceSet<S, T> generateDifferences();
}

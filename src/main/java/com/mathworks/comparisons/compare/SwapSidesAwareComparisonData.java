package com.mathworks.comparisons.compare;

/**
 * Comparison data whose sources can swap sides.
 */
public interface SwapSidesAwareComparisonData extends SettableComparisonData {

    /**
     * Reverses the order of the sources.
     */
    void swap();
}

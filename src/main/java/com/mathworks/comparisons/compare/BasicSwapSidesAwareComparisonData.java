/*
 * Comparison data that swaps sides by reversing its own source list in place.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.Collections;
import java.util.List;

/**
 * Comparison data whose sources swap by reversing their order.
 */
public class BasicSwapSidesAwareComparisonData extends MultiSourceComparisonData implements SwapSidesAwareComparisonData {

    public BasicSwapSidesAwareComparisonData(List<ComparisonSource> sources, ComparisonParameterSet parameters) {
        super(sources, parameters);
    }

    @Override
    public void swap() {
        // getComparisonSources returns the held list, not a copy, so the reversal changes this
        // object's sources.
        Collections.reverse(getComparisonSources());
    }
}

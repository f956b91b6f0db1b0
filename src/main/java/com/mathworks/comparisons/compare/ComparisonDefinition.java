package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.register.ComparisonType;

/**
 * What to compare (the data) and how (the type).
 */
public interface ComparisonDefinition {

    ComparisonType getComparisonType();

    SwapSidesAwareComparisonData getComparisonData();
}

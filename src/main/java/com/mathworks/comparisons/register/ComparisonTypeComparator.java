package com.mathworks.comparisons.register;

import java.util.Comparator;

/**
 * Orders ComparisonTypes by decreasing suitability: the more suitable type comes first. The order
 * is total, as the register keeps types in sorted sets.
 */
public interface ComparisonTypeComparator extends Comparator<ComparisonType> {
}

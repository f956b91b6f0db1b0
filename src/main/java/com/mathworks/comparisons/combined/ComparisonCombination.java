/*
 * Exposes the sub-comparisons that a combined comparison is built from.
 */
package com.mathworks.comparisons.combined;

import com.mathworks.comparisons.compare.Comparison;

import java.util.List;

public interface ComparisonCombination<C extends Comparison<?>> {

    List<C> getComparisons();

}

/*
 * Extends IncludeFilter for comparisons with a map from each sub-comparison to the include filter
 * that applies to it.
 */
package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Map;

/**
 * Interface to define a filter on {@link Comparison}.
 */
public interface ComparisonFilter<C extends Comparison<?>> extends
        com.mathworks.comparisons.filter.util.IncludeFilter<C> {
    Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap();
}

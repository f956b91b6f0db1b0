package com.mathworks.comparisons.filter;

import com.mathworks.comparisons.compare.Comparison;

import java.util.Map;

/**
 * {@link ComparisonFilter ComparisonFilter} is the parent interface for all types of
 * {@link ComparisonFilter ComparisonFilters} which are based off the {@link Comparison Comparison}
 * subclass to which they are filtering.
 *
 *
 */
public interface ComparisonFilter<C extends Comparison<?>> extends IncludeFilter<C> {
    /**
     * Maps each sub-comparison to the filter that applies to it. DescendantAwareFilter passes
     * these entries on when it builds filters for nested comparisons.
     */
    Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap();
}

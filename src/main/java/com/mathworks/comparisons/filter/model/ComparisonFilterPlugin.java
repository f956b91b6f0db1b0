package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.filter.comparison.ComparisonFilter;
import com.mathworks.comparisons.compare.Comparison;

/**
 * A comparison {@link ComparisonFilterPlugin ComparisonFilterPlugin} is a component which is capable
 * of:
 * <ol>
 * <li>Understanding a {@link FilterDefinition FilterDefinition} created by a corresponding set of UI components.
 * </li><li>Creating a corresponding filter which may be then applied to a {@link Comparison Comparison }</li>
 * <li>Using created filter to create a subclass of a comparison</li></ol>
 *
 *
 */
public interface ComparisonFilterPlugin<S extends Comparison<?>, F extends ComparisonFilter<S>>
    extends BaseComparisonFilterPlugin<S, F> {

    
}

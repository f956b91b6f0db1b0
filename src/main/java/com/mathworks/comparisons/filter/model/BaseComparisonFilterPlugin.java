package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Collection;

/**
 * A comparison {@link BaseComparisonFilterPlugin BaseComparisonFilterPlugin}
 * is a component which is capable of:
 * <ol>
 * <li>Understanding a {@link FilterDefinition FilterDefinition} created by
 * a corresponding set of UI components.
 * </li>
 * <li>Creating a corresponding filter which may be then applied to
 * a {@link Comparison Comparison }</li>
 * <li>Using created filters to create a new filtered comparison
 * based on the original input</li></ol>
 *
 *
 */
public interface BaseComparisonFilterPlugin<C extends Comparison<?>, F extends IncludeFilter<C>> {

    /**
     * Builds the filter for one comparison from a definition. DescendantAwareFilter passes a
     * one-element list holding the containing filter's entry for that same comparison.
     */
    F createFilter(C comparison, FilterDefinition definition, Collection<F> subFilters);

    /**
     * Creates a {@link Comparison} based off of the original {@code comparison}
     * after the application of the supplied filterRetriever.
     *
     * @param comparison        the comparison to apply a filter to
     * @param filterRetriever   a retriever which will produce a filter
     * @param serviceSet        services to be used by the comparison
     * @return the filtered comparison
     */
    C createFilteredComparison(C comparison, Retriever<F> filterRetriever, ComparisonServiceSet serviceSet);
}

package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;

import java.util.Collection;

/**
 * Factory for producing {@link DiffComparisonFilter}s.
 */
@SuppressWarnings("UnusedDeclaration")
public interface DiffComparisonFilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>> {
    /**
     * Constructs a new {@link DiffComparisonFilter} from the {@link FilterDefinition}, and the collection of
     * {@link DiffComparisonFilter}s for the side-comparisons of the constructed filter's {@link Comparison}.
     *
     * @param filterDefinition
     *            The definition of the filter.
     * @param filters
     *            The filters of the side-comparisons of filtered {@link Comparison}.
     * @return {@link DiffComparisonFilter}
     */
    DiffComparisonFilter<D, C> create(FilterDefinition filterDefinition, Collection<DiffComparisonFilter<D, C>> filters);
}

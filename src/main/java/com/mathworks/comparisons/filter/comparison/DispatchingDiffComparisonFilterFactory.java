/*
 * Chains several filter factories: each create call asks them in collection order with the same
 * definition and filter list, and returns the first non-null filter. If the collection is empty or
 * every factory returns null, the result is null; an exception thrown by a factory ends the
 * search.
 */
package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;

import java.util.Collection;

public class DispatchingDiffComparisonFilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>>
        implements DiffComparisonFilterFactory<S, D, R, C> {

    private final Collection<DiffComparisonFilterFactory<S, D, R, C>> fFactories;

    public DispatchingDiffComparisonFilterFactory(final Collection<DiffComparisonFilterFactory<S, D, R, C>> factories) {
        fFactories = factories;
    }

    @Override
    public DiffComparisonFilter<D, C> create(final FilterDefinition filterDefinition, final Collection<DiffComparisonFilter<D, C>> filters) {
        // Order decides precedence when two factories accept the same definition.
        for (final DiffComparisonFilterFactory<S, D, R, C> factory : fFactories) {
            final DiffComparisonFilter<D, C> filter = factory.create(filterDefinition, filters);
            if (filter != null) {
                return filter;
            }
        }
        return null;
    }
}

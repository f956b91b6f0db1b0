/*
 * Combines child difference filters with logical AND: the constructor keeps its own copy of the
 * children, and the returned difference filter asks each child in turn, stopping at the first
 * child that rejects.
 */
package com.mathworks.comparisons.filter;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;

import java.util.ArrayList;
import java.util.Collection;

/**
 * {@link AndDiffComparisonFilter AndDiffComparisonFilter} is a filter that composes
 * {@link DiffComparisonFilter DiffComparisonFilter} instances together
 * in a logical {@code AND} relation depending on the result of the filters
 * which compose it.
 *
 *
 */
public class AndDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>>
    extends MultiInputOperatorDiffComparisonFilter<D, C> {

    private final Collection<DiffComparisonFilter<D, C>> fFilters =
        new ArrayList<>();


    public AndDiffComparisonFilter(Collection<DiffComparisonFilter<D, C>> filters,
                                   Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
                                   FilterDefinition definition) {
        super(filters, pluginClass, definition);

        // Copied into this filter's own list, so later changes to the caller's collection do not
        // alter the AND.
        fFilters.addAll(filters);
    }

    @Override
    public DifferenceFilter<D> getDifferenceFilter() {
        return new DifferenceFilter<D>() {
            @Override
            public boolean include(D difference) {
                // A fresh child difference filter is fetched for every difference; an empty child
                // list falls through to the final return, so everything is included.
                for (DiffComparisonFilter<D, C> filter : fFilters) {
                    if (!filter.getDifferenceFilter().include(difference)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}

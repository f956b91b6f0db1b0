/*
 * Filters whose answer for every difference and every comparison is a single boolean fixed at
 * construction. They also build one include filter per sub-comparison from a filter definition.
 * The constructor stores the sub-comparisons and the boolean, then builds an immutable map from
 * each sub-comparison to its filter. getComparisonFilterMap returns a read-only view of that map.
 */
package com.mathworks.comparisons.filter;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Fixed-Result filters return a result that is fixed at construction: every difference and every
 * comparison is included or excluded according to the given value. The sub-comparisons get their
 * own filters, created from the filter definition by their filter plugins, or a filter that always
 * includes them when their type has no such plugin.
 */
public abstract class FixedResultDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> implements DiffComparisonFilter<D, C> {
    private final Collection<? extends Comparison<?>> fSubComparisons;
    private final Map<Comparison<?>, IncludeFilter<Comparison<?>>> fComparisonFilterMap;
    private final boolean fInclude;

    public FixedResultDiffComparisonFilter(final Collection<? extends Comparison<?>> subComparisons,
                                           final FilterDefinition filterDefinition,
                                           final Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
                                           final boolean fixedResult) {
        fSubComparisons = subComparisons;
        fInclude = fixedResult;
        // Must run after fSubComparisons is assigned, because createComparisonFilterMap iterates
        // that field.
        fComparisonFilterMap = createComparisonFilterMap(filterDefinition, pluginClass);
    }

    private Map<Comparison<?>, IncludeFilter<Comparison<?>>> createComparisonFilterMap(final FilterDefinition filterDefinition,
                                                                                       final Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass) {
        // ImmutableMap.Builder rejects duplicate keys when build runs, so each sub-comparison may
        // appear only once in the collection.
        final ImmutableMap.Builder<Comparison<?>, IncludeFilter<Comparison<?>>> filterMapBuilder = new ImmutableMap.Builder<Comparison<?>, IncludeFilter<Comparison<?>>>();
        for (final Comparison<?> subComparison : fSubComparisons) {
            final BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>> plugin = subComparison.getType().getPlugin(pluginClass);
            if (plugin == null) {
                filterMapBuilder.put(subComparison, new AlwaysIncludeFilter<Comparison<?>>());
            } else {
                final IncludeFilter<Comparison<?>> filter = plugin.createFilter(subComparison, filterDefinition, Collections.emptyList());
                filterMapBuilder.put(subComparison, filter);
            }
        }
        return filterMapBuilder.build();
    }

    @Override
    public DifferenceFilter<D> getDifferenceFilter() {
        // Each call returns a new filter object, but every one of them answers with the same
        // fInclude value.
        return new DifferenceFilter<D>() {
            @Override
            public boolean include(final D difference) {
                return fInclude;
            }
        };
    }

    @Override
    public boolean include(final C comparison) {
        return fInclude;
    }

    @Override
    public Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap() {
        return Collections.unmodifiableMap(fComparisonFilterMap);
    }
}

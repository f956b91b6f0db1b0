/*
 * Holds a constant include answer and returns it for every difference and for the comparison as a
 * whole, whatever the input. The constructor also builds, once, a map from each sub-comparison to
 * a comparison-level filter. Each sub-comparison's type is asked for the plugin, which builds a
 * filter for the definition with no child filters. Types without the plugin fall back to an
 * always-include filter. Subclasses fix the constant through the include argument.
 */
package com.mathworks.comparisons.filter.comparison;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.AlwaysIncludeFilter;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * For use with always include/exclude
 */
public abstract class FixedResultDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> implements DiffComparisonFilter<D, C> {

    private final Collection<? extends Comparison<?>> fSubComparisons;
    private final Map<Comparison<?>, IncludeFilter<Comparison<?>>> fComparisonFilterMap;
    /**
     * The fixed answer shared by getDifferenceFilter and include.
     */
    private final boolean fInclude;

    public FixedResultDiffComparisonFilter(Collection<? extends Comparison<?>> subComparisons,
                                           FilterDefinition filterDefinition,
                                           Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> comparisonFilterPluginClass,
                                           boolean include) {
        // Assigned first because createComparisonFilterMap iterates this field. Reversing the
        // order would make that loop hit a null collection.
        fSubComparisons = subComparisons;
        fInclude = include;
        fComparisonFilterMap = createComparisonFilterMap(filterDefinition, comparisonFilterPluginClass);
    }

    private Map<Comparison<?>, IncludeFilter<Comparison<?>>> createComparisonFilterMap(FilterDefinition filterDefinition, Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> comparisonFilterPluginClass) {
        final ImmutableMap.Builder<Comparison<?>, IncludeFilter<Comparison<?>>> builder = new ImmutableMap.Builder<Comparison<?>, IncludeFilter<Comparison<?>>>();
        for (Comparison<?> subComparison : fSubComparisons) {
            // The plugin is resolved for each sub-comparison's own type, so sub-comparisons of
            // different types can get different kinds of filter.
            final BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>> comparisonFilterPlugin = subComparison.getType().getPlugin(comparisonFilterPluginClass);
            // A type without the plugin gets an always-include filter, regardless of fInclude.
            if (comparisonFilterPlugin == null) {
                builder.put(subComparison, new AlwaysIncludeFilter<Comparison<?>>());
            } else {
                // An empty child list is passed because a constant filter has no input filters to
                // combine.
                builder.put(subComparison, comparisonFilterPlugin.createFilter(subComparison, filterDefinition, Collections.<IncludeFilter<Comparison<?>>>emptyList()));
            }
        }
        // A collection that holds the same sub-comparison twice makes this build throw, since
        // ImmutableMap.Builder rejects repeated keys.
        return builder.build();
    }

    @Override
    public DifferenceFilter<D> getDifferenceFilter() {
        // Each call returns a new anonymous filter. It reads fInclude, so every difference gets
        // the same answer.
        return new DifferenceFilter<D>() {
            @Override
            public boolean include(D difference) {
                return fInclude;
            }
        };
    }

    public boolean include(C operand) {
        return fInclude;
    }

    @Override
    public Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap() {
        // Read-only view of the map built once in the constructor.
        return Collections.unmodifiableMap(fComparisonFilterMap);
    }
}

/*
 * Base for filters that combine several input filters, such as Or. The constructor copies the
 * inputs and then builds, once, an immutable map covering every sub-comparison known to any input.
 * Each sub-comparison maps to a comparison-level filter that its type's plugin creates from the
 * definition and from the inputs' own filters for that sub-comparison. Subclasses supply the
 * per-difference rule through getDifferenceFilter, while include and getComparisonFilterMap are
 * shared.
 */
package com.mathworks.comparisons.filter.comparison;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.difference.DifferenceFilterUtils;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.AlwaysIncludeFilter;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class MultiInputOperatorDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> implements DiffComparisonFilter<D, C> {

    private final Collection<DiffComparisonFilter<D, C>> fFilters;
    private final Map<Comparison<?>, IncludeFilter<Comparison<?>>> fComparisonFilterMap;
    private final Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> fFilterPluginClass;
    private final FilterDefinition fFilterDefinition;

    public MultiInputOperatorDiffComparisonFilter(Collection<DiffComparisonFilter<D, C>> filters,
                                                  Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> filterPluginClass,
                                                  FilterDefinition filterDefinition) {
        // Copied, so later changes to the caller's collection do not change the inputs this filter
        // works from.
        this.fFilters = new ArrayList<DiffComparisonFilter<D, C>>(filters);
        this.fFilterPluginClass = filterPluginClass;
        this.fFilterDefinition = filterDefinition;
        // Built last because createComparisonFilterMap reads fFilters, fFilterPluginClass and
        // fFilterDefinition, and all three must already be set.
        this.fComparisonFilterMap = createComparisonFilterMap();
    }

    private Map<Comparison<?>, IncludeFilter<Comparison<?>>> createComparisonFilterMap() {
        final Collection<Comparison<?>> comparisons = getComparisons();
        final ImmutableMap.Builder<Comparison<?>, IncludeFilter<Comparison<?>>> builder = new ImmutableMap.Builder<Comparison<?>, IncludeFilter<Comparison<?>>>();
        for (Comparison<?> comparison : comparisons) {
            builder.put(comparison, createAndFilterForComparison(comparison));
        }
        return builder.build();

    }

    private Collection<Comparison<?>> getComparisons() {
        // A set merges the keys, so a sub-comparison shared by several inputs gets one entry.
        // Repeated keys would make the ImmutableMap builder throw.
        final Set<Comparison<?>> comparisons = new HashSet<Comparison<?>>();
        for (DiffComparisonFilter<D, C> filter : fFilters) {
            comparisons.addAll(filter.getComparisonFilterMap().keySet());
        }
        return comparisons;
    }

    private IncludeFilter<Comparison<?>> createAndFilterForComparison(Comparison<?> comparison) {
        final Collection<IncludeFilter<Comparison<?>>> filters = new ArrayList<IncludeFilter<Comparison<?>>>(fFilters.size());
        for (DiffComparisonFilter<D, C> filter : fFilters) {
            // Gathers each input's filter for this comparison in input order. For example, input A
            // mapping X and Y and input B mapping only Y give X one child filter and Y two.
            final IncludeFilter<Comparison<?>> childFilter = filter.getComparisonFilterMap().get(comparison);
            // Inputs with no entry for this comparison are skipped, so the child list never holds
            // more filters than there are inputs.
            if (childFilter != null) {
                filters.add(childFilter);
            }
        }
        final BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>> plugin =
                comparison.getType().getPlugin(fFilterPluginClass);
        // Without the plugin, the gathered child filters are dropped and the comparison gets an
        // always-include filter.
        if (plugin == null) {
            return new AlwaysIncludeFilter<Comparison<?>>();
        } else {
            return plugin.createFilter(comparison, fFilterDefinition, filters);
        }
    }

    public boolean include(C operand) {
        // The comparison-level decision is handed to the shared utility together with this filter.
        return DifferenceFilterUtils.includeComparison(operand, this);
    }

    @Override
    public Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap() {
        return Collections.unmodifiableMap(fComparisonFilterMap);
    }
}

/*
 * Negates a single delegate filter. At difference level it inverts the delegate's answer for each
 * difference. At comparison level it builds, once, a map covering exactly the delegate's
 * sub-comparisons. Each type's plugin makes that filter from the definition and the delegate's
 * filter for the sub-comparison, and a type without the plugin gets an always-include filter.
 */
package com.mathworks.comparisons.filter.comparison;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.filter.difference.DifferenceFilterUtils;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.AlwaysIncludeFilter;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Collections;
import java.util.Map;

public class NotDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> implements DiffComparisonFilter<D, C> {

    public NotDiffComparisonFilter(DiffComparisonFilter<D, C> delegate,
                                   FilterDefinition filterDefinition,
                                   Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> comparisonFilterPluginClass) {
        // Assigned before the map is built because createComparisonFilterMap iterates the
        // delegate's map. The fields are declared at the end of the class.
        this.fDelegate = delegate;
        this.fComparisonFilterMap = createComparisonFilterMap(filterDefinition, comparisonFilterPluginClass);
    }

    private Map<Comparison<?>, IncludeFilter<Comparison<?>>> createComparisonFilterMap(FilterDefinition filterDefinition, Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> comparisonFilterPluginClass) {
        final ImmutableMap.Builder<Comparison<?>, IncludeFilter<Comparison<?>>> builder = new ImmutableMap.Builder<Comparison<?>, IncludeFilter<Comparison<?>>>();
        // Keys come only from the delegate's map, so this filter covers the same sub-comparisons
        // as its delegate, no more and no fewer.
        for (Map.Entry<Comparison<?>, IncludeFilter<Comparison<?>>> subComparisonEntry : fDelegate.getComparisonFilterMap().entrySet()) {
            final Comparison<?> subComparison = subComparisonEntry.getKey();
            final BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>> comparisonFilterPlugin = subComparison.getType().getPlugin(comparisonFilterPluginClass);
            if (comparisonFilterPlugin == null) {
                builder.put(subComparison, new AlwaysIncludeFilter<Comparison<?>>());
            } else {
                // The delegate's filter is passed as a one-element child list, matching the single
                // input of a negation.
                builder.put(subComparison, comparisonFilterPlugin.createFilter(subComparison, filterDefinition, Collections.singletonList(subComparisonEntry.getValue())));
            }
        }
        return builder.build();
    }

    @Override
    public DifferenceFilter<D> getDifferenceFilter() {
        return new DifferenceFilter<D>() {
            @Override
            public boolean include(D difference) {
                // Fetches the delegate's difference filter on every call instead of caching it.
                // For example, if the delegate includes a difference, this returns false for it.
                return !fDelegate.getDifferenceFilter().include(difference);
            }
        };
    }

    public boolean include(C operand) {
        // The comparison-level decision is handed to the shared utility together with this filter.
        return DifferenceFilterUtils.includeComparison(operand, this);
    }

    @Override
    public Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap() {
        return Collections.unmodifiableMap(fComparisonFilterMap);
    }

    private final DiffComparisonFilter<D, C> fDelegate;
    private final Map<Comparison<?>, IncludeFilter<Comparison<?>>> fComparisonFilterMap;

}

/*
 * For each delegate of a combined comparison S, looks up the delegate type's plugin of the
 * configured class and lets it filter the delegate or build a filter for it.
 * createFilteredComparisonList keeps the delegates' order. createFilterMap builds the per-delegate
 * filters that a combination filter F later returns through getFilterForComparison. The two
 * methods meet in the retriever that createFilteredComparisonList gives each delegate plugin: it
 * pulls that delegate's part out of whatever F the caller's retriever supplies.
 */
package com.mathworks.comparisons.combined.plugins.filter;

import com.mathworks.comparisons.combined.ComparisonCombination;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for centralizing code used by combined filter plugins.
 */
public class CombinedFilterUtil<C extends Comparison<?>, S extends Comparison<?> & ComparisonCombination<C>, F extends IncludeFilter<S> & IncludeFilterCombination<C>> {
    /**
     * This is the plugin interface looked up on every delegate type, such as
     * ComparisonFilterPlugin.
     */
    private final Class<? extends BaseComparisonFilterPlugin> fFilterPluginClass;

    public CombinedFilterUtil(final Class<? extends BaseComparisonFilterPlugin> filterPluginClass) {
        fFilterPluginClass = filterPluginClass;
    }

    public List<C> createFilteredComparisonList(final S comparison,
                                                final Retriever<F> filterRetriever,
                                                final ComparisonServiceSet comparisonServices) {
        final List<C> filteredComparisons = new ArrayList<C>();
        for (final C delegateComparison : comparison.getComparisons()) {
            // getPlugin can return null; the branch below handles that case.
            final BaseComparisonFilterPlugin filterPlugin = delegateComparison.getType().getPlugin(fFilterPluginClass);
            if (filterPlugin != null) {
                filteredComparisons.add(
                        (C) filterPlugin.createFilteredComparison(
                                delegateComparison,
                                new Retriever<IncludeFilter<C>>() {
                                    public IncludeFilter<C> get() {
                                        final F filter = filterRetriever.get();
                                        final IncludeFilterCombination<Comparison<?>> compositeFilter = (IncludeFilterCombination<Comparison<?>>) filter;
                                        return (IncludeFilter<C>) compositeFilter.getFilterForComparison(delegateComparison);
                                    }
                                },
                                comparisonServices));
            } else {
                // Unfilterable delegates are kept unchanged, so the output list has the same size
                // and order as the input.
                filteredComparisons.add(delegateComparison);
            }
        }
        return filteredComparisons;
    }

    /**
     * The map is keyed by delegate comparison, so lookups depend on C's equals and hashCode.
     * Delegates whose type has no plugin are left out.
     */
    public Map<C, IncludeFilter<C>> createFilterMap(S combinedComparison, FilterDefinition filterDef, Collection<F> filters) {
        Map<C, IncludeFilter<C>> filterMap = new HashMap<C, IncludeFilter<C>>();
        for (C comparison : combinedComparison.getComparisons()) {
            getDataForDelegateComparison(comparison, filterMap, filterDef, filters);
        }
        return filterMap;
    }

    private void getDataForDelegateComparison(C comparison,
                                              Map<C, IncludeFilter<C>> filterMap,
                                              FilterDefinition filterDef,
                                              Collection<F> supportingFilters) {
        final BaseComparisonFilterPlugin plugin = comparison.getType().getPlugin(fFilterPluginClass);
        if (plugin != null) {
            Collection<IncludeFilter<C>> delegateFilters = new ArrayList<IncludeFilter<C>>();

            // Each supporting combined filter contributes only its part for this delegate, so the
            // delegate plugin receives filters of its own kind. Example: with supporting filters
            // f1 and f2, delegate A's plugin receives [f1's filter for A, f2's filter for A].
            for (IncludeFilter<S> supportingFilter : supportingFilters) {
                final IncludeFilterCombination<Comparison<?>> compositeFilter = (IncludeFilterCombination<Comparison<?>>) supportingFilter;
                final IncludeFilter<Comparison<?>> filterForComparison = compositeFilter.getFilterForComparison(comparison);
                delegateFilters.add((IncludeFilter<C>) filterForComparison);
            }
            IncludeFilter<C> filterForDelegate = (IncludeFilter<C>) plugin.createFilter(comparison, filterDef, delegateFilters);
            // If the same delegate appears twice, the later filter replaces the earlier one.
            filterMap.put(comparison, filterForDelegate);
        }
    }
}

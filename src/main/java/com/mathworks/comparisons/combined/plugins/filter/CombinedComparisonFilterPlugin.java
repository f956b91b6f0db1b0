/*
 * Filter plugin for combined comparisons that hands the per-delegate work to a CombinedFilterUtil.
 * Filtering yields a new CombinedComparison built from the filtered delegates. Creating a filter
 * yields a CombinedComparisonIncludeFilter that wraps a map of per-delegate filters.
 */
package com.mathworks.comparisons.combined.plugins.filter;

import com.mathworks.comparisons.combined.CombinedComparison;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ScoredResult;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.model.ComparisonFilterPlugin;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Collection;
import java.util.List;

public class CombinedComparisonFilterPlugin implements ComparisonFilterPlugin<CombinedComparison, CombinedComparisonIncludeFilter> {
    private final CombinedFilterUtil<Comparison<?>, CombinedComparison, CombinedComparisonIncludeFilter> fFilterUtil;

    public CombinedComparisonFilterPlugin() {
        // The class token is what the util asks each delegate's type for through getPlugin.
        // Delegates whose type has no such plugin pass through unfiltered.
        fFilterUtil = new CombinedFilterUtil<Comparison<?>, CombinedComparison, CombinedComparisonIncludeFilter>(
                ComparisonFilterPlugin.class);
    }

    @Override
    public CombinedComparison createFilteredComparison(CombinedComparison comparison,
                                                       Retriever<CombinedComparisonIncludeFilter> filterRetriever,
                                                       ComparisonServiceSet comparisonServices) {
        final List<? extends Comparison<?>> filteredComparisons = fFilterUtil.createFilteredComparisonList(comparison,
                filterRetriever, comparisonServices);
        // The raw List cast only bridges the generic types; the list and its elements are passed
        // on as they are.
        return new CombinedComparison((List<Comparison<? extends ScoredResult>>) (List) filteredComparisons);
    }

    @Override
    public CombinedComparisonIncludeFilter createFilter(CombinedComparison combinedComparison, FilterDefinition definition,
                                                        Collection<CombinedComparisonIncludeFilter> supportingFilters) {
        // A delegate without a filter plugin gets no entry in the map.
        return new CombinedComparisonIncludeFilter(fFilterUtil.createFilterMap(combinedComparison, definition, supportingFilters));
    }
}

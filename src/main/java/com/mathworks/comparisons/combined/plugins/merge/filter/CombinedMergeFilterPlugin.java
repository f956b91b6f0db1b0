/*
 * Filters a combined three-way comparison by delegating to each child comparison's filter handling
 * through a shared CombinedFilterUtil. createFilter builds, for one filter definition, a map from
 * each child comparison to that child's include filter and wraps it in a
 * CombinedMergeIncludeFilter. createFilteredComparison takes the filter from the retriever, builds
 * the filtered child list with it, and assembles that list into a new CombinedMergeComparison.
 */
package com.mathworks.comparisons.combined.plugins.merge.filter;

import com.mathworks.comparisons.combined.plugins.filter.CombinedFilterUtil;
import com.mathworks.comparisons.combined.plugins.merge.CombinedMergeComparison;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.model.MergeComparisonFilterPlugin;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Collection;

/**
 * Plugin to create comparisons with child-comparisons that have filtered results.
 */
public class CombinedMergeFilterPlugin
    implements MergeComparisonFilterPlugin<CombinedMergeComparison, CombinedMergeIncludeFilter> {

    /**
     * Parameterised with the merge filter plugin interface, the same one this class implements,
     * for handling the child comparisons.
     */
    private final CombinedFilterUtil<MergeComparison<MergeResult>,
        CombinedMergeComparison,
        CombinedMergeIncludeFilter> fFilterUtil =
        new CombinedFilterUtil<MergeComparison<MergeResult>,
            CombinedMergeComparison,
            CombinedMergeIncludeFilter>(MergeComparisonFilterPlugin.class);

    @Override
    public CombinedMergeComparison createFilteredComparison(final CombinedMergeComparison source,
                                                            final Retriever<CombinedMergeIncludeFilter> includeFilterRetriever,
                                                            final ComparisonServiceSet serviceSet) {
        // Returns a newly built combined comparison around the filtered child list rather than the
        // source object.
        return new CombinedMergeComparison(fFilterUtil.createFilteredComparisonList(source, includeFilterRetriever, serviceSet));
    }

    @Override
    public CombinedMergeIncludeFilter createFilter(final CombinedMergeComparison comparison,
                                                   final FilterDefinition filterDefinition,
                                                   final Collection<CombinedMergeIncludeFilter> activeFilters) {
        // The currently active combined filters are passed to the utility together with the
        // definition when building the per-child map.
        return new CombinedMergeIncludeFilter(fFilterUtil.createFilterMap(comparison, filterDefinition, activeFilters));
    }
}

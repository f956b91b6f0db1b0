/*
 * Narrows a delegate filter: a difference is kept only when the delegate keeps it and it either
 * passes the supplied changes filter or has kept children or sub-comparisons. The
 * DescendantAwareFilter base receives the same delegate, model, sub-comparisons, plugin class and
 * definition. This class adds the rule used while filling the filter state cache.
 */
package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Collection;
import java.util.Map;

/**
 * Filters subcomparisons based on an underlying DiffComparison filter plus a test for changed children.
 */
public class UnchangedDiffDescendantAwareFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> extends DescendantAwareFilter<D, C> {

    public UnchangedDiffDescendantAwareFilter(DiffComparisonFilter<D, C> delegateFilter,
                                              HierarchicalSideGraphModel<D> model,
                                              Map<D, ? extends Comparison<?>> subComparisons,
                                              Class<? extends BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
                                              FilterDefinition filterDefinition,
                                              IncludeFilter<D> includeChangesFilter) {
        super(delegateFilter, model, subComparisons, pluginClass, filterDefinition);
        fDelegateFilter = delegateFilter;
        fIncludeChangesFilter = includeChangesFilter;

        // Deferred until both fields are set, because isIncludedForCache reads them and the base
        // constructor runs before these assignments.
        populateFilterStateCache();
    }

    protected boolean isIncludedForCache(D difference, Collection<D> children, Map<D, Boolean> childCache) {
        // For example, if the delegate keeps an unchanged parent that has a kept child, the parent
        // is kept. If the delegate rejects the parent, neither the changes test nor the children
        // are checked.
        return fDelegateFilter.getDifferenceFilter().include(difference) &&
                (fIncludeChangesFilter.include(difference) || hasChildrenOrSubComparisonsToInclude(difference, children, childCache));
    }

    private final DiffComparisonFilter<D, C> fDelegateFilter;
    /**
     * In the hierarchy-aware factory this is a changed-difference filter limited to the source
     * sides.
     */
    private final IncludeFilter<D> fIncludeChangesFilter;
}

/*
 * Keeps a difference when its delegate filter keeps it, or when any of its children or
 * sub-comparisons is kept. The DescendantAwareFilter base receives the same delegate, model,
 * sub-comparisons, plugin class and definition. This class adds only the inclusion rule used while
 * filling the filter state cache.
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

public class IncludeIfIncludedDescendantsDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> extends DescendantAwareFilter<D, C> {

    private final DiffComparisonFilter<D, C> fDelegateFilter;

    public IncludeIfIncludedDescendantsDiffComparisonFilter(DiffComparisonFilter<D, C> delegateFilter,
                                                            HierarchicalSideGraphModel<D> model,
                                                            Map<D, ? extends Comparison<?>> subComparisons,
                                                            Class<? extends BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
                                                            FilterDefinition filterDefinition) {
        super(delegateFilter, model, subComparisons, pluginClass, filterDefinition);
        fDelegateFilter = delegateFilter;

        // Called only after fDelegateFilter is set, because isIncludedForCache reads that field
        // and the superclass constructor runs before the assignment.
        populateFilterStateCache();
    }

    protected boolean isIncludedForCache(D difference, Collection<D> children, Map<D, Boolean> childCache) {
        // Short-circuit OR: once the delegate keeps the difference, its children are not examined.
        // For example, if the delegate rejects a parent but hasChildrenOrSubComparisonsToInclude
        // finds one kept child, the parent is kept.
        return fDelegateFilter.getDifferenceFilter().include(difference) ||
                hasChildrenOrSubComparisonsToInclude(difference, children, childCache);
    }
}

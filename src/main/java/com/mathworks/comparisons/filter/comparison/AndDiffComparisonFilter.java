/*
 * Combines several DiffComparisonFilters by handing them to MultiInputOperatorDiffComparisonFilter
 * and wrapping their difference filters in one AndFilter. That AndFilter is built once in the
 * constructor, and the same instance is returned on every call.
 */
package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.difference.AndFilter;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.ArrayList;
import java.util.Collection;

public class AndDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> extends
        MultiInputOperatorDiffComparisonFilter<D, C> {
    /**
     * Built from the base filters in the constructor and never replaced.
     */
    private final DifferenceFilter<D> fDifferenceFilter;

    @SuppressWarnings("unused")
    public AndDiffComparisonFilter(Collection<DiffComparisonFilter<D, C>> baseFilters,
            Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
            FilterDefinition filterDefinition) {
        super(baseFilters, pluginClass, filterDefinition);
        // getDifferenceFilter is called once per base filter, at construction, and the results are
        // collected in the base collection's iteration order.
        Collection<DifferenceFilter<D>> differenceFilterCollection = new ArrayList<DifferenceFilter<D>>();
        for (DiffComparisonFilter<D, C> filter : baseFilters) {
            differenceFilterCollection.add(filter.getDifferenceFilter());
        }
        fDifferenceFilter = new AndFilter<D>(differenceFilterCollection);
    }

    /**
     * Returns the shared AndFilter rather than building a new one, so every caller sees the same
     * combination.
     */
    @Override
    public DifferenceFilter<D> getDifferenceFilter() {
        return fDifferenceFilter;
    }
}

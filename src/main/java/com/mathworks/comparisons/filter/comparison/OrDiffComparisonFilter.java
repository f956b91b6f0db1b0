/*
 * Multi-input operator filter whose per-difference rule joins the inputs' difference filters in an
 * OrFilter. Its per-comparison map comes from the base class.
 */
package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.filter.difference.OrFilter;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.ArrayList;
import java.util.Collection;

public class OrDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> extends MultiInputOperatorDiffComparisonFilter<D, C> {

    private final DifferenceFilter<D> fDifferenceFilter;

    public OrDiffComparisonFilter(Collection<DiffComparisonFilter<D, C>> filters,
                                  Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> filterPluginClass,
                                  FilterDefinition filterDefinition) {
        super(filters, filterPluginClass, filterDefinition);
        // Each input's difference filter is fetched once, here. The combined filter keeps those
        // instances and does not ask the inputs again later.
        final Collection<DifferenceFilter<D>> differenceFilters = new ArrayList<DifferenceFilter<D>>();
        // Iterates the same collection that was handed to the base constructor, so both levels see
        // the same inputs.
        for (DiffComparisonFilter<D, C> filter : filters) {
            differenceFilters.add(filter.getDifferenceFilter());
        }
        // Built once in the constructor and returned unchanged by every getDifferenceFilter call.
        fDifferenceFilter = new OrFilter<D>(differenceFilters);
    }

    public DifferenceFilter<D> getDifferenceFilter() {
        return fDifferenceFilter;
    }

}

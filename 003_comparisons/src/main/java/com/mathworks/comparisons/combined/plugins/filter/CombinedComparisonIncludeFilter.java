package com.mathworks.comparisons.combined.plugins.filter;

import com.mathworks.comparisons.combined.CombinedComparison;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Map;

/**
 * Adapts CombinedIncludeFilter to CombinedComparison so that it meets both filter bounds
 * CombinedFilterUtil requires.
 */
class CombinedComparisonIncludeFilter implements IncludeFilter<CombinedComparison>, IncludeFilterCombination<Comparison<?>> {
    private final CombinedIncludeFilter<Comparison<?>> fFilterImpl;

    CombinedComparisonIncludeFilter(Map<Comparison<?>, IncludeFilter<Comparison<?>>> filterMap) {
        fFilterImpl = new CombinedIncludeFilter<Comparison<?>>(filterMap);
    }

    @Override
    public boolean include(CombinedComparison combinedComparison) {
        return fFilterImpl.include(combinedComparison);
    }

    @Override
    public IncludeFilter<Comparison<?>> getFilterForComparison(Comparison<?> comparison) {
        // Returns null for a delegate that got no filter when the map was built.
        return fFilterImpl.getFilterForComparison(comparison);
    }
}

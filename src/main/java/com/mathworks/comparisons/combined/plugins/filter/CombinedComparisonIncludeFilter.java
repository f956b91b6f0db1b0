/*
 * Wraps a delegate-to-filter map so a combined comparison can be filtered as a whole and each
 * delegate's include filter looked up. Include checks and lookups go to a CombinedIncludeFilter
 * built from the map, and a read-only copy of the map is kept for getComparisonFilterMap.
 */
package com.mathworks.comparisons.combined.plugins.filter;

import com.mathworks.comparisons.combined.CombinedComparison;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.filter.comparison.ComparisonFilter;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapts CombinedIncludeFilter to CombinedComparison so that it meets both filter bounds
 * CombinedFilterUtil requires.
 */
class CombinedComparisonIncludeFilter implements ComparisonFilter<CombinedComparison>, IncludeFilterCombination<Comparison<?>> {
    private final CombinedIncludeFilter<Comparison<?>> fFilterImpl;
    private final Map<Comparison<?>, IncludeFilter<Comparison<?>>> fFilterMap;

    CombinedComparisonIncludeFilter(Map<Comparison<?>, IncludeFilter<Comparison<?>>> filterMap) {
        fFilterImpl = new CombinedIncludeFilter<Comparison<?>>(filterMap);
        // Copied when the object is built, so later changes to the caller's map are not seen
        // through getComparisonFilterMap, and the returned map cannot be modified.
        fFilterMap = Collections.unmodifiableMap(new HashMap<>(filterMap));
    }

    @Override
    public Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap() {
        return fFilterMap;
    }

    @Override
    public boolean include(CombinedComparison combinedComparison) {
        // The whole decision rests on fFilterImpl, and fFilterMap plays no part here.
        return fFilterImpl.include(combinedComparison);
    }

    @Override
    public IncludeFilter<Comparison<?>> getFilterForComparison(Comparison<?> comparison) {
        // Returns null for a delegate that got no filter when the map was built.
        return fFilterImpl.getFilterForComparison(comparison);
    }
}

/*
 * Include filter over a combination that accepts it when at least one delegate passes its own
 * mapped filter. It keeps a read-only, thread-safe copy of the per-delegate filter map.
 */
package com.mathworks.comparisons.combined.plugins.filter;

import com.mathworks.comparisons.combined.ComparisonCombination;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.util.ContainerUtils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CombinedIncludeFilter<C extends Comparison<?>> implements IncludeFilter<ComparisonCombination<C>> {
    private final Map<C, IncludeFilter<C>> fFilterMap;

    public CombinedIncludeFilter(Map<C, IncludeFilter<C>> filterMap) {
        // The copy is sized to the input and wrapped as unmodifiable, so later changes to the
        // caller's map are not seen. ConcurrentHashMap.putAll throws NullPointerException on a
        // null key or value.
        final ConcurrentHashMap<C, IncludeFilter<C>> hashMap = ContainerUtils.createThreadSafeHashMap(filterMap.size(),
                ContainerUtils.Concurrency.LOW);
        hashMap.putAll(filterMap);
        fFilterMap = Collections.unmodifiableMap(hashMap);
    }

    @Override
    public boolean include(ComparisonCombination<C> combinedComparison) {
        // Delegates without a map entry are skipped. Example: with delegates A and B, where only B
        // is mapped and B passes, the result is true. An empty combination, or one where no mapped
        // delegate passes, gives false.
        for (C delegateComparison : combinedComparison.getComparisons()) {
            if (fFilterMap.containsKey(delegateComparison)) {
                final IncludeFilter<C> filter = fFilterMap.get(delegateComparison);
                if (filter.include(delegateComparison)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a delegate that has no entry.
     */
    public IncludeFilter<C> getFilterForComparison(C comparison) {
        return fFilterMap.get(comparison);
    }
}

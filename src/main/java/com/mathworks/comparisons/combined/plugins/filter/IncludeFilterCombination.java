/*
 * Lets a combined filter hand out the filter for one of its delegate comparisons.
 */
package com.mathworks.comparisons.combined.plugins.filter;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.filter.util.IncludeFilter;

public interface IncludeFilterCombination<C extends Comparison<?>> {
    public IncludeFilter<C> getFilterForComparison(C comparison);
}

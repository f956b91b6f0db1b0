package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.merge.MergeComparison;

/**
 * The {@link BaseComparisonFilterPlugin BaseComparisonFilterPlugin} of a merge comparison: its filtered
 * comparison is again a merge comparison.
 */
public interface MergeComparisonFilterPlugin<C extends MergeComparison<?>, F extends IncludeFilter<C>>
    extends BaseComparisonFilterPlugin<C, F> {

}

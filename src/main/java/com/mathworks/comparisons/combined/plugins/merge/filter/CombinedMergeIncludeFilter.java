/*
 * Adapts a generic CombinedIncludeFilter to three-way combined comparisons. It holds a filter map
 * keyed by child merge comparison, answers include for the whole combined comparison, and hands
 * out the filter for a single child so filtered child comparisons can be built. Both methods
 * forward straight to the wrapped filter.
 */
package com.mathworks.comparisons.combined.plugins.merge.filter;

import com.mathworks.comparisons.combined.plugins.filter.CombinedIncludeFilter;
import com.mathworks.comparisons.combined.plugins.filter.IncludeFilterCombination;
import com.mathworks.comparisons.combined.plugins.merge.CombinedMergeComparison;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.merge.MergeComparison;

import java.util.Map;

/**
 * CombinedIncludeFilter for 3-way combined comparisons.
 * This wraps a CombinedIncludeFilter and provides the getFilterForComparison() method
 * to allow the create filtered comparison method to use the associated filter.
 */
class CombinedMergeIncludeFilter
    implements IncludeFilter<CombinedMergeComparison>,
    IncludeFilterCombination<MergeComparison<MergeResult>> {

    private final CombinedIncludeFilter<MergeComparison<MergeResult>> fFilterImpl;

    CombinedMergeIncludeFilter(final Map<MergeComparison<MergeResult>, IncludeFilter<MergeComparison<MergeResult>>> filterMap) {
        // The map goes straight into the wrapped filter, and this class keeps no other state.
        fFilterImpl = new CombinedIncludeFilter<MergeComparison<MergeResult>>(filterMap);
    }

    @Override
    public boolean include(final CombinedMergeComparison combinedMergeComparison) {
        return fFilterImpl.include(combinedMergeComparison);
    }

    @Override
    public IncludeFilter<MergeComparison<MergeResult>> getFilterForComparison(final MergeComparison<MergeResult> comparison) {
        return fFilterImpl.getFilterForComparison(comparison);
    }
}

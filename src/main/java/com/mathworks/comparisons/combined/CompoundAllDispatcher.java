/*
 * Joins several sub-comparison dispatchers so that a difference counts as comparable only when
 * every one of them accepts it. start then asks each dispatcher, in list order, for a
 * sub-comparison of the same difference and wraps them all in one CombinedComparison. start does
 * not call canCompare itself, so callers check first.
 */
package com.mathworks.comparisons.combined;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ScoredResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.SubComparisonDispatcher;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.param.ComparisonParameterSet;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Dispatch a comparison with this dispatcher will only generate a sub comparison if <strong>all</strong>
 * dispatchers can compare the difference.
 * </p>
 */
public class CompoundAllDispatcher<D extends Difference<?>> implements SubComparisonDispatcher<D> {
    private final List<SubComparisonDispatcher<D>> fDifferenceComparators;

    /**
     * Constructor
     * @param dispatchers One or more sub comparison dispatchers to use for the comparison
     */
    public CompoundAllDispatcher(List<SubComparisonDispatcher<D>> dispatchers) {
        // The copy keeps later changes to the caller's list out; Guava's copyOf throws on null
        // elements.
        fDifferenceComparators = ImmutableList.copyOf(dispatchers);
    }

    @Override
    public boolean canCompare(D difference, ComparisonParameterSet parentParameters) {
        for (SubComparisonDispatcher<D> dispatcher : fDifferenceComparators) {
            if (!dispatcher.canCompare(difference, parentParameters)) {
                // Stops at the first refusal: with three dispatchers where the second refuses, the
                // third is never asked. An empty list yields true.
                return false;
            }
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Comparison<?> start(D difference, ComparisonParameterSet parentParameters) throws ComparisonException {
        List<Comparison<? extends ScoredResult>> subComparisons = new ArrayList<>();
        for (SubComparisonDispatcher<D> dispatcher : fDifferenceComparators) {
            // Each dispatcher's comparison is assumed to produce a ScoredResult, which
            // CombinedComparison needs for averaging.
            subComparisons.add( (Comparison<? extends ScoredResult>) dispatcher.start(difference, parentParameters));
        }

        return new CombinedComparison(subComparisons);
    }
}

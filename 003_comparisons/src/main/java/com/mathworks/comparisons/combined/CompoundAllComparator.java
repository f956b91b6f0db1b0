/*
 * Treats a list of difference comparators as one comparator that needs all of them. A difference
 * can be compared only if each comparator accepts it, and comparing runs every comparator in list
 * order and wraps their comparisons in a CombinedComparison.
 */
package com.mathworks.comparisons.combined;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceComparator;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.param.ComparisonParameterSet;

import java.util.ArrayList;
import java.util.List;

public class CompoundAllComparator<D extends Difference<?>> implements DifferenceComparator<D> {
    private final List<DifferenceComparator<D>> fDifferenceComparators;

    public CompoundAllComparator(final List<DifferenceComparator<D>> aDifferenceComparators) {
        fDifferenceComparators = ImmutableList.copyOf(aDifferenceComparators);
    }

    @Override
    public boolean canCompare(final D aDifference, final ComparisonParameterSet aParams) {
        // An empty comparator list returns true; otherwise the first refusal ends the scan.
        for (DifferenceComparator<D> lComparator : fDifferenceComparators) {
            if (!lComparator.canCompare(aDifference, aParams)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Comparison<?> compare(final D aDifference, final ComparisonParameterSet aParams) throws ComparisonException {
        List<Comparison<?>> comparisons = new ArrayList<Comparison<?>>();
        for (DifferenceComparator<D> lComparator : fDifferenceComparators) {
            // An exception from any comparator propagates, and then no combined comparison is
            // returned.
            comparisons.add(lComparator.compare(aDifference, aParams));
        }
        // The CombinedComparison constructor waits for every result before this returns.
        return new CombinedComparison((List) comparisons);
    }
}

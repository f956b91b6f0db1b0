/*
 * Includes a difference only when every wrapped filter includes it. The filters are checked in the
 * given order and checking stops at the first rejection; with no filters, everything is included.
 */
package com.mathworks.comparisons.filter.difference;

import com.mathworks.comparisons.difference.Difference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class AndFilter<D extends Difference<?>> implements DifferenceFilter<D> {

    private final Collection<DifferenceFilter<D>> fFilters;

    @SafeVarargs
    public AndFilter(DifferenceFilter<D>... filters) {
        // The filters are copied into a new list, so later changes to the caller's array or
        // collection do not alter this filter.
        fFilters = new ArrayList<DifferenceFilter<D>>();
        fFilters.addAll(Arrays.asList(filters));
    }

    public AndFilter(Collection<DifferenceFilter<D>> filters) {
        fFilters = new ArrayList<DifferenceFilter<D>>();
        fFilters.addAll(filters);
    }

    @Override
    public boolean include(D difference) {
        for (DifferenceFilter<D> filter : fFilters) {
            if (!filter.include(difference)) {
                return false;
            }
        }
        return true;
    }

}

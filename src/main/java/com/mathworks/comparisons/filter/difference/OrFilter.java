/*
 * Includes a difference as soon as any wrapped filter includes it, checking them in the given
 * order; with no filters, nothing is included.
 */
package com.mathworks.comparisons.filter.difference;

import com.mathworks.comparisons.difference.Difference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class OrFilter<D extends Difference<?>> implements DifferenceFilter<D> {

    private final Collection<DifferenceFilter<D>> fFilters;

    @SafeVarargs
    public OrFilter(DifferenceFilter<D>... filters) {
        // Copying into a new list keeps later changes to the caller's array or collection from
        // affecting this filter.
        fFilters = new ArrayList<DifferenceFilter<D>>();
        fFilters.addAll(Arrays.asList(filters));
    }

    public OrFilter(Collection<DifferenceFilter<D>> filters) {
        fFilters = new ArrayList<DifferenceFilter<D>>();
        fFilters.addAll(filters);
    }

    @Override
    public boolean include(D difference) {
        for (DifferenceFilter<D> filter : fFilters) {
            if (filter.include(difference)) {
                return true;
            }
        }
        return false;
    }

}

package com.mathworks.comparisons.filter.difference;

import com.mathworks.comparisons.difference.Difference;

/**
 * Always include difference predicate.
 */
public class AlwaysIncludeDifferenceFilter<D extends Difference<?>> implements DifferenceFilter<D> {

    /**
     * @param difference a difference to evaluate.
     * @return true.
     */
    @Override
    public boolean include(D difference) {
        // Returned by DifferenceFilterTransformer when no registered handler matches a definition.
        return true;
    }
}

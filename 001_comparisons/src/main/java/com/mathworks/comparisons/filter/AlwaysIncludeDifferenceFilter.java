package com.mathworks.comparisons.filter;

import com.mathworks.comparisons.difference.Difference;

/**
 * A {@link DifferenceFilter AlwaysIncludeDifferenceFilter} is a {@link DifferenceFilter DifferenceFilter} which
 * will always return {@code true}.
 *
 *
 */
public class AlwaysIncludeDifferenceFilter<D extends Difference<?>> implements DifferenceFilter<D> {

    /**
     * {@inheritDoc}
     *
     * @return {@code true} always
     */
    @Override
    public boolean include(D difference) {
        // Ignores its argument, so a null difference is also included.
        return true;
    }
}

/*
 * Includes exactly the differences its delegate rejects, so wrapping an always-include filter
 * rejects every difference.
 */
package com.mathworks.comparisons.filter.difference;

import com.mathworks.comparisons.difference.Difference;

public class NotFilter<S, D extends Difference<S>> implements DifferenceFilter<D> {

    private final DifferenceFilter<D> fDelegate;

    public NotFilter(DifferenceFilter<D> delegate) {
        fDelegate = delegate;
    }

    @Override
    public boolean include(D difference) {
        return !fDelegate.include(difference);
    }

}

package com.mathworks.comparisons.filter;

/**
 * A {@link AlwaysIncludeFilter AlwaysIncludeFilter} is a {@link IncludeFilter IncludeFilter} which
 * will always return {@code true}.
 *
 *
 */
public class AlwaysIncludeFilter<D> implements IncludeFilter<D> {

    /**
     * {@inheritDoc}
     *
     * @return {@code true} always
     */
    @Override
    public boolean include(D t) {
        // Ignores its argument, so null is also included.
        return true;
    }
}

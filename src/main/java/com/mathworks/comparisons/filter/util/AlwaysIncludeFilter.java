package com.mathworks.comparisons.filter.util;

/**
 * A filter that always returns <code>true</code>.
 */
public class AlwaysIncludeFilter<D> implements IncludeFilter<D> {

    /**
     * Accepts every element, null included; the argument is never read.
     */
    @Override
    public boolean include(D unused) {
        return true;
    }
}

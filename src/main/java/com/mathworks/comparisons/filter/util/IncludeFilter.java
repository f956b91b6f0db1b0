package com.mathworks.comparisons.filter.util;

/**
 * Defines a filter to exclude elements of a given type.
 *
 * @param <S> the type of elements on which the filter is defined.
 */
public interface IncludeFilter<S> {

    /**
     * Returns true to keep the element, false to exclude it.
     */
    public boolean include(S d);
    
}

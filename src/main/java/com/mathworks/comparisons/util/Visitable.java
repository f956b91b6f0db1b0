package com.mathworks.comparisons.util;

/**
 * An element that accepts a visitor of type V.
 */
public interface Visitable<V> {

    void accept(V visitor);
}

/*
 * Two-way cursor: step either direction, read current item, copy.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

public interface NextPrevious<T> {
    boolean hasNext();
    void next();
    boolean hasPrevious();
    void previous();
    T get();

    NextPrevious<T> clone();
}

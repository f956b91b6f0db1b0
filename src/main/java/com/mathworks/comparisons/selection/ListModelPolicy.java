package com.mathworks.comparisons.selection;

/**
 * Decides which objects may enter the list of recent selections.
 */
public interface ListModelPolicy<T> {

    boolean canAdd(Object aObject);
}

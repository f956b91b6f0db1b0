package com.mathworks.comparisons.gui.hierarchical.find;

/**
 * A sequence that can be walked both ways: each call gives a new, independent cursor.
 */
public interface Navigable<T> {
    /**
     * @return a cursor before the first item.
     */
    NextPrevious<T> newAtStart();

    /**
     * @return a cursor on {@code location}, or, if it is not in the sequence, between the items
     * around the place it would take.
     */
    NextPrevious<T> newAt(T location);

    /**
     * @return a cursor after the last item.
     */
    NextPrevious<T> newAtEnd();
}

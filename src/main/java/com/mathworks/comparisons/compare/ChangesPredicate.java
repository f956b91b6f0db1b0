package com.mathworks.comparisons.compare;

/**
 * Decides whether a difference counts as a change.
 */
public interface ChangesPredicate<T> {

    boolean hasChanges(T difference);
}

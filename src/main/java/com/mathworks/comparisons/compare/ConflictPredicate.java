package com.mathworks.comparisons.compare;

/**
 * Decides whether a difference is a merge conflict.
 */
public interface ConflictPredicate<T> {

    boolean isConflicted(T difference);
}

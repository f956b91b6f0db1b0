package com.mathworks.comparisons.compare;

/**
 * Decides whether a difference moved to another parent between the sides.
 */
public interface HierarchyMovePredicate<T> {

    boolean isHierarchyMove(T difference);
}

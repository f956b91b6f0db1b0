/*
 * Contract for hierarchy queries on a node: homogeneous subtree, homogeneous enclosing hierarchy,
 * parent lookup.
 */
package com.mathworks.comparisons.difference;

public interface HierarchicalDiffUtil<T> {
    boolean isAndAllDescendantsAreHomogeneous(T node);

    boolean isChildOfAndPartOfHomogeneousHierarchy(T node);

    T getParent(T node);
}

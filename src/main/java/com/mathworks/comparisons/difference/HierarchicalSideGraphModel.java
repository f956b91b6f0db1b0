package com.mathworks.comparisons.difference;

/**
 * A graph model that also knows the parent of each node on each side.
 */
public interface HierarchicalSideGraphModel<T> extends GraphModel<T> {

    /**
     * The parent of the node on the given side, or null for a root or a node absent on that side.
     */
    T getParent(T node, ComparisonSide side);
}

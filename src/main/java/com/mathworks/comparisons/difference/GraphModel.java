package com.mathworks.comparisons.difference;

/**
 * A forest of nodes: its roots and the children of each node.
 */
public interface GraphModel<T> {

    Iterable<T> getRoots();

    Iterable<T> getChildren(T node);
}

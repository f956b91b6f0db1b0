package com.mathworks.comparisons.difference;

import java.util.List;

/**
 * Provides the children of a node in a tree. A node can contain zero or more children.
 *
 * @param <T> the type of node used in the model
 */
public interface TreeModel<T> {
    /**
     * Returns the node's direct children, which may be zero or more.
     */
    List<T> getChildren(T node);
}

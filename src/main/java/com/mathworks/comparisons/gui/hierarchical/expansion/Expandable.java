package com.mathworks.comparisons.gui.hierarchical.expansion;

/**
 * Implementors of this interface are notified when a difference is expanded or collapsed.
 */
public interface Expandable<T> {

    /**
     * Expand based on a node that is being expanded.
     * @param toExpand The node that needs to be expanded.
     */
    void expand(T toExpand);

    /**
     * Collapse based on a node that is being collapsed.
     * @param toCollapse The node to consider when collapsing.
     */
    void collapse(T toCollapse);

}

package com.mathworks.comparisons.gui.hierarchical.selection;

/**
 * Allows a component to act on selection of a particular item
 *
 */
public interface SelectableComponent<U> {

    /**
     * Removes any selection; aggregators relay it to every component.
     */
    public void clearSelection();

    public void select(U item);
}

package com.mathworks.comparisons.gui.hierarchical.selection;

/**
 * A component that could be scrolled to show a difference
 *
 */
public interface ScrollableComponent<T>{
    /**
     * Brings the given difference into view in this component.
     */
    void scrollToVisible(T difference);
}

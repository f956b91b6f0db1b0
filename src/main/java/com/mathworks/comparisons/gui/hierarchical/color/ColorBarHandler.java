package com.mathworks.comparisons.gui.hierarchical.color;

import java.awt.Color;
import java.util.Set;

/**
 * One link of a chain that gathers the color bars of a difference.
 */
public interface ColorBarHandler<S, T> {

    /**
     * Adds the bar colors of the difference to the given set.
     */
    void addColors(T difference, Set<Color> colors);
}

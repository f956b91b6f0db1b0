package com.mathworks.comparisons.gui.hierarchical.color;

import java.awt.Color;
import java.util.Set;

/**
 * Interfaces used to provide background color and color bars for an item
 *
 * @param <T> The type of the item to color. 
 */
public interface ColorHandlers<T> {
    /**
     * Background color for one item.
     */
    Color getColor(T difference);
    /**
     * Colors of the bars painted in the item's row.
     */
    Set<Color> getColorBars(T difference);
}

package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.difference.ComparisonSide;

import java.awt.Color;
import java.util.Set;

/**
 * The row color and the color bars of one item, by side.
 */
public interface RenderColorSpec {

    Color getColor(ComparisonSide side);

    Set<Color> getColorBars(ComparisonSide side);
}

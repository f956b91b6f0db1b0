package com.mathworks.comparisons.gui.hierarchical.color;

import java.awt.Color;
import java.util.Set;

/**
 * The last link of a color bar chain: adds no bar.
 */
public class NullColorBarHandler<S, T> implements ColorBarHandler<S, T> {

    @Override
    public void addColors(final T difference, final Set<Color> colors) {
    }
}

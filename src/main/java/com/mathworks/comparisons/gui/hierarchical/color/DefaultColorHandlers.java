/*
 * Ignores the difference entirely: both methods read the same DiffTreeFactory constant, so every
 * row and every bar gets one fixed color.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.gui.hierarchical.DiffTreeFactory;

import java.awt.Color;
import java.util.Collections;
import java.util.Set;

/**
 * {@link ColorHandlers} that always supply the default row color.
 */
public class DefaultColorHandlers<T> implements ColorHandlers<T> {
        
    @Override
    public Color getColor(final T difference) {
        return DiffTreeFactory.DEFAULT_ROW_COLOR;
    }

    @Override
    public Set<Color> getColorBars(final T difference) {
        // Collections.singleton returns an immutable one-element set, so callers cannot add
        // further bar colors to the result.
        return Collections.singleton(DiffTreeFactory.DEFAULT_ROW_COLOR);
    }
}

package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.gui.hierarchical.DiffTreeFactory;

import java.awt.Color;

import org.apache.commons.collections15.Transformer;

/**
 * The last link of a row color chain: every difference gets the default row color.
 */
public class UnModifiedColorHandler<S, T> implements Transformer<T, Color> {

    @Override
    public Color transform(final T difference) {
        return DiffTreeFactory.DEFAULT_ROW_COLOR;
    }
}

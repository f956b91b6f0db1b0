/*
 * Wraps another list cell renderer and adds a strip of colors beside the component it draws, with
 * the colors for each cell chosen from the cell's value. Each call runs the base renderer first
 * and then hands its component to one shared panel builder.
 */
package com.mathworks.comparisons.gui.list;

import com.mathworks.comparisons.gui.cell.ColorBarPanelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.util.Set;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.collections15.Transformer;

/**
 * This list cell renderer wraps another and will render a color bar along the left side of the previously rendered
 * component.
 */
public class ColorBarListCellRenderer<T> implements ListCellRenderer<T> {
    private final ListCellRenderer<T> fBaseListRenderer;
    /**
     * Maps a cell's value to the set of colors drawn in its bar.
     */
    private final Transformer<T, Set<Color>> fColorBarDeterminant;
    private final ColorBarPanelBuilder fColorBarPanelBuilder;
    
    public ColorBarListCellRenderer(final ListCellRenderer<T> baseListRenderer, 
            final Transformer<T, Set<Color>> colorBarDeterminant) {
        fBaseListRenderer = baseListRenderer;
        // One builder serves every cell, so each call replaces its base component and colors
        // before returning.
        fColorBarPanelBuilder = new ColorBarPanelBuilder();
        fColorBarDeterminant = colorBarDeterminant;
    }

    @Override
    public Component getListCellRendererComponent(final JList<? extends T> list, 
            final T value,
            final int index, 
            final boolean isSelected,
            final boolean cellHasFocus) {
        // The base renderer runs first so its component, already set up for selection and focus,
        // is what the color bar wraps.
        return fColorBarPanelBuilder.setBaseComponent(fBaseListRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus))
                                    .setColors(fColorBarDeterminant.transform(value))
                                    .getComponent();
    }
}

package com.mathworks.comparisons.gui.list;

import com.mathworks.comparisons.gui.cell.BackgroundColorPanelBuilder;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.collections15.Transformer;

/**
 * This list cell renderer wraps another and will render a colored background.
 * The underlying will always draw the cell renderer component, this will wrap
 * that and provide the color background
 */
public class BackgroundColorListCellRenderer<T> implements ListCellRenderer<T> {
    private final ListCellRenderer<T> fBaseListRenderer;
    private final BackgroundColorPanelBuilder fBackgroundColorPanelBuilder;
    private final Transformer<T, Color> fRowColorDeterminant;
    
    public BackgroundColorListCellRenderer(final ListCellRenderer<T> baseListRenderer, final Transformer<T, Color> rowColorDeterminant) {
        fBaseListRenderer = baseListRenderer;
        // One builder is created per renderer and reused for every cell this renderer paints,
        // rather than one per row.
        fBackgroundColorPanelBuilder = new BackgroundColorPanelBuilder();
        fRowColorDeterminant = rowColorDeterminant;
    }

    @Override
    public Component getListCellRendererComponent(final JList<? extends T> list, 
            final T value,
            final int index, 
            final boolean isSelected,
            final boolean cellHasFocus) {
        // The wrapped renderer runs first with unchanged arguments, so text, selection and focus
        // styling come from it. The background color depends on the value alone, not on index or
        // selection.
        return fBackgroundColorPanelBuilder.setBaseComponent(fBaseListRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus))
                                           .setColor(fRowColorDeterminant.transform(value))
                                           .getComponent();
    }
}

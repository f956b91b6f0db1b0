/*
 * Renders each list cell by asking a wrapped base renderer for its component and then placing that
 * component on a panel whose background is the color the color handlers choose for the cell's
 * value. One builder is created per renderer and reconfigured on every call. Each call therefore
 * sets both the base component and the color, replacing what the previous cell left.
 */
package com.mathworks.comparisons.gui.list;

import com.mathworks.comparisons.gui.cell.BackgroundColorPanelBuilder;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class BackgroundColorListCellRenderer<T> implements ListCellRenderer<T> {

    private final ListCellRenderer<T> fBaseListRenderer;

    private final BackgroundColorPanelBuilder fBackgroundColorPanelBuilder;

    private final ColorHandlers<T> fRowColorDeterminant;

    public BackgroundColorListCellRenderer(final ListCellRenderer<T> baseListRenderer,
                                           final ColorHandlers<T> rowColorDeterminant) {
        fBaseListRenderer = baseListRenderer;
        fBackgroundColorPanelBuilder = new BackgroundColorPanelBuilder();
        fRowColorDeterminant = rowColorDeterminant;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends T> list, T value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        final Component baseClientComp = fBaseListRenderer
                                                .getListCellRendererComponent(list,
                                                                              value,
                                                                              index,
                                                                              isSelected,
                                                                              cellHasFocus);
        fBackgroundColorPanelBuilder.setBaseComponent(baseClientComp);
        // The color depends only on the cell's value; index, selection and focus reach only the
        // base renderer.
        final Color rowColor = fRowColorDeterminant.getColor(value);
        return fBackgroundColorPanelBuilder.setColor(rowColor).getComponent();
    }
}

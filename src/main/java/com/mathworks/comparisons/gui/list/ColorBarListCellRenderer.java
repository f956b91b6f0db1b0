package com.mathworks.comparisons.gui.list;

import com.mathworks.comparisons.gui.cell.ColorBarPanelBuilder;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Creates cell granular color bars for vertical list elements in panels. The rendering is based on
 * the provided renderer from the client and passed as an argument to the constructor
 * {@code ColorBarListCellRenderer(listRenderer, colorHandlers)}.
 * 
 * @see ColorHandlers
 * @see ColorBarPanelBuilder
 * 
 */
public class ColorBarListCellRenderer<T> implements ListCellRenderer<T>  {

    private final ListCellRenderer<T> fBaseListRenderer;

    /**
     * A single builder serves every row, so the state set for one cell is overwritten by the next
     * call.
     */
    private final ColorBarPanelBuilder fColorBarPanelBuilder;

    private final ColorHandlers<T> fColorHandlers;

    public ColorBarListCellRenderer(ListCellRenderer<T> baseListRenderer, ColorHandlers<T> colorHandlers) {
        fBaseListRenderer = baseListRenderer;
        fColorBarPanelBuilder = new ColorBarPanelBuilder();
        fColorHandlers = colorHandlers;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends T> list,
                                                  T value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        // The base renderer runs first with the original selection and focus flags. Its component
        // is then decorated with the color bars that the handlers return for the same value.
        return fColorBarPanelBuilder
                    .setBaseComponent(fBaseListRenderer.getListCellRendererComponent(list,
                                                                                     value,
                                                                                     index,
                                                                                     isSelected,
                                                                                     cellHasFocus))
                    .setColors(fColorHandlers.getColorBars(value)).getComponent();
    }
}

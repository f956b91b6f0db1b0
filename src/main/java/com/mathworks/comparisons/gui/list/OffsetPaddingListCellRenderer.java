package com.mathworks.comparisons.gui.list;

import com.mathworks.comparisons.gui.cell.OffsetPaddingPanelBuilder;
import com.mathworks.util.ResolutionUtils;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This adds the padding that is necessary when a comparison list contains a mix of comparisons that have children and those that don't.
 * This will keep the names of those without children aligned with the names of those with.
 */
public class OffsetPaddingListCellRenderer<T> implements ListCellRenderer<T> {
    private final ListCellRenderer<T> fBaseListRenderer;
    private final OffsetPaddingPanelBuilder fOffsetPaddingPanelBuilder;
    
    public OffsetPaddingListCellRenderer(final ListCellRenderer<T> baseListRenderer) {
        fBaseListRenderer = baseListRenderer;
        fOffsetPaddingPanelBuilder = new OffsetPaddingPanelBuilder();
        // The offset is fixed at construction and scaled for the display resolution, so the same
        // padding is added to every row whatever its value.
        fOffsetPaddingPanelBuilder.setOffset(ResolutionUtils.scaleSize(17));
    }

    @Override
    public Component getListCellRendererComponent(final JList<? extends T> list, 
            final T value,
            final int index, 
            final boolean isSelected,
            final boolean cellHasFocus) {
        // The value is not inspected here; only the wrapped renderer sees it.
        return fOffsetPaddingPanelBuilder.setBaseComponent(fBaseListRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus))
                                         .getComponent();
    }
}

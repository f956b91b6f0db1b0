/*
 * Renders table cells as highlighted labels. The transformer turns each cell value into a
 * HighlightedString, which is loaded into one shared label that is returned for every cell. The
 * selection, focus, row and column arguments play no part.
 */
package com.mathworks.comparisons.gui.hierarchical.string;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Transformer;

/**
 * A TableCellRenderer that is suitable for use with {@link StringHighlightLabel}s.
 */
public class TextHighlightCellRenderer<T> implements TableCellRenderer {
    public static final String NAME = "Table.cellRenderer";
    /**
     * One builder means one label, reused for every cell. Each call overwrites the content set by
     * the previous call.
     */
    private final TextHighlightLabelBuilder fTextHighlightLabelBuilder = new TextHighlightLabelBuilder();
    private final Transformer<T, HighlightedString> fStringRetriever;

    public TextHighlightCellRenderer(Transformer<T, HighlightedString> stringRetriever) {
        fStringRetriever = stringRetriever;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The cast is unchecked, so the table's values must match the transformer's input type.
        return fTextHighlightLabelBuilder.setHighlightedString(fStringRetriever.transform((T) value)).getComponent();
    }
}

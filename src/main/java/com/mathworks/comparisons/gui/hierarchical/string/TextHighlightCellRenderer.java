/*
 * Renders a table cell by casting its value to T, turning it into a HighlightedString with the
 * supplied transformer and handing that to one shared label builder, whose component is returned.
 * The last rendered value is kept so highlight() can redo the same work later.
 */
package com.mathworks.comparisons.gui.hierarchical.string;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Transformer;

public class TextHighlightCellRenderer<T> implements TableCellRenderer {
    public static final String NAME = "Table.cellRenderer";
    
    private final TextHighlightLabelBuilder fTextHighlightLabelBuilder = new TextHighlightLabelBuilder();
    private final Transformer<T, HighlightedString> fStringRetriever;
    private T fCurrentValue;

    public TextHighlightCellRenderer(Transformer<T, HighlightedString> stringRetriever) {
        fStringRetriever = stringRetriever;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        @SuppressWarnings("unchecked")
        T castValue = (T) value;
        fCurrentValue = castValue;
        highlight();
        return fTextHighlightLabelBuilder.getComponent();
    }
    
    /**
     * Reapplies the transformer to the value from the most recent render call. It does nothing
     * before the first render or when that value was null.
     */
    public void highlight() {
        if (fCurrentValue != null) {
            highlight(fCurrentValue);
        }
    }

    private void highlight(T difference) {
        fTextHighlightLabelBuilder.setHighlightedString(fStringRetriever.transform(difference));
    }
}

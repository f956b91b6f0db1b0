package com.mathworks.comparisons.gui.table;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Uses a renderer as a cell editor. The editing component is whatever the wrapped renderer returns
 * for the same cell, the editor's value is null, and it asks the table not to select the cell.
 */
public class RendererWrappingCellEditor extends AbstractCellEditor implements TableCellEditor {
    /**
     * Passed as the renderer's hasFocus argument, so the editor component is always drawn
     * unfocused.
     */
    private static final boolean HAS_FOCUS = Boolean.FALSE;

    private final TableCellRenderer fCellRenderer;

    public RendererWrappingCellEditor(final TableCellRenderer cellRenderer) {
        fCellRenderer = cellRenderer;
    }

    @Override
    public boolean shouldSelectCell(final EventObject event) {
        return false;
    }

    @Override
    public Object getCellEditorValue() {
        return null;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int rowIndex, final int columnIndex) {
        // Forwards the table, value, selection flag and cell position unchanged; only the focus
        // flag is fixed.
        return fCellRenderer.getTableCellRendererComponent(table, value, isSelected, HAS_FOCUS, rowIndex, columnIndex);
    }
}

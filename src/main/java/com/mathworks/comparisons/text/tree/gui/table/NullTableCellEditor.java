/*
 * Supplies a table cell editor that never lets editing start: isCellEditable refuses every event,
 * and the other two methods return fixed placeholders.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor of read-only cells: it refuses every edit.
 */
public class NullTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    /**
     * One blank label reused for every cell rather than a new component per call.
     */
    private final JLabel fEmptyComponent = new JLabel();

    @Override
    public boolean isCellEditable(EventObject event) {
        return false;
    }

    @Override
    public Object getCellEditorValue() {
        // No edit is ever accepted, so there is no value to return.
        return null;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return fEmptyComponent;
    }
}

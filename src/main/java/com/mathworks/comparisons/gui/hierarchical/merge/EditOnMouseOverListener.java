package com.mathworks.comparisons.gui.hierarchical.merge;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;

import org.apache.commons.lang.math.IntRange;

/**
 * A listener for use with a {@link javax.swing.JTable} whose cells are not always editable. Listens to changes of
 * the mouse location and requests edit mode depending on the column of the cell the mouse is over. This allows cell
 * editors to be 'visible' only when the mouse is over the corresponding cell.
 */
public class EditOnMouseOverListener extends MouseMotionAdapter {

    private final JTable fJTable;
    private final IntRange fEditColumnRange;

    public EditOnMouseOverListener(JTable table, IntRange editColumnRange) {
        fJTable = table;
        fEditColumnRange = editColumnRange;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        final int column = fJTable.columnAtPoint(e.getPoint());
        final int row = fJTable.rowAtPoint(e.getPoint());
        final int oldRow = fJTable.getEditingRow();
        final int oldColumn = fJTable.getEditingColumn();
        // Moving within the same cell keeps the current editor, so it is not torn down and
        // recreated on every mouse move.
        if (row == oldRow && column == oldColumn) {
            /* Already editing cell under mouse. */
            return;
        }
        /* Remove editor under old mouse, if any. */
        if (oldRow >= 0 && oldColumn >= 0 && fJTable.isEditing()) {
            // Cancelling rather than stopping discards any partial edit. The repaint clears the
            // old editor's drawing.
            fJTable.getCellEditor().cancelCellEditing();
            fJTable.repaint();
        }
        /* Add editor if allowed. */
        if (fEditColumnRange.containsInteger(column)) {
            fJTable.editCellAt(row, column);
        }
    }
}

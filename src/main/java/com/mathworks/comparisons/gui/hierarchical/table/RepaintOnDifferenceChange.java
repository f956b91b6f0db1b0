package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.DifferenceListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * The {@code RepaintOnDifferenceChange} class, when a difference changes, later on the event dispatch thread
 * cancels the table's active cell editing if there is any, and otherwise repaints the table.
 *
 * @see AttachableUIListener
 */
public class RepaintOnDifferenceChange implements DifferenceListener {

    private final JTable fTable;

    /**
     * Constructs a {@code RepaintOnDifferenceChange}.
     *
     * @param table The table to update when a difference changes.
     */
    public RepaintOnDifferenceChange(final JTable table) {
        fTable = table;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void differenceChanged() {
        // Deferred to the event dispatch thread, so notifications from any thread touch the table
        // only there.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TableCellEditor unlockedActiveEditor = fTable.getCellEditor();
                // A live editor is cancelled, which discards its uncommitted value, instead of
                // repainting around it. No repaint is requested in that branch.
                if (null != unlockedActiveEditor) {
                    unlockedActiveEditor.cancelCellEditing();
                } else {
                    fTable.repaint();
                }
            }
        });
    }

}

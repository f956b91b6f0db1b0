package com.mathworks.comparisons.gui.hierarchical.table;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
* <p>A {@code ColumnCellSet} provides the renderers and editors for table cells by column.</p>
*/
public interface ColumnCellSet {
    /**
     * Returns the cell renderer for the cells in the column.
     *
     * @param columnIndex The index of the column.
     * @return {@code TableCellRenderer}
     */
    TableCellRenderer getCellRenderer(int columnIndex);

    /**
     * Returns a {@code TableCellEditor} which can be used to edit a cell in the column.
     *
     * @param columnIndex The index of the column.
     * @return {@code TableCellEditor}
     */
    TableCellEditor getCellEditor(int columnIndex);
}

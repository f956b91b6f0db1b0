package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel that offers custom column handling for the Parameter Table.
 */
public class ParameterTableModel<S, T extends Difference<S>> extends AbstractTableModel {

    /**
     * Two columns: NAME_COLUMN and VALUE_COLUMN.
     */
    private static final int NUM_COLUMNS = 2;

    public static final int NAME_COLUMN = 0;
    public static final int VALUE_COLUMN = 1;

    private final List<T> fParameterDifferences;

    /**
     * Create a new model using the supplied filtered {@link Difference differences}.
     * @param parameterDifferences The differences to show in the table.
     */
    public ParameterTableModel(List<T> parameterDifferences) {
        // Holds the caller's list by reference, so later changes to that list change the rows.
        fParameterDifferences = parameterDifferences;
    }

    @Override
    public int getRowCount() {
        return fParameterDifferences.size();
    }

    @Override
    public int getColumnCount() {
        return NUM_COLUMNS;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the value column is editable. The name column never is.
        return 0 < columnIndex;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Every column returns the whole difference for the row. Renderers choose what to draw by
        // column.
        return fParameterDifferences.get(rowIndex);
    }

}

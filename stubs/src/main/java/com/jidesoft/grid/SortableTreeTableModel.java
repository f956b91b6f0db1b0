// Stand-in for the JIDE grid's sortable wrapper: shows the wrapped tree-table model's rows in their own order (no sort applied).
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class SortableTreeTableModel<R extends Row> extends AbstractTableModel implements TableModelListener {
    private final TreeTableModel<R> fActual;

    public SortableTreeTableModel(TreeTableModel<R> actual) {
        fActual = actual;
        actual.addTableModelListener(this);
    }

    public TreeTableModel<R> getActualModel() {
        return fActual;
    }

    @Override
    public int getRowCount() {
        return fActual.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return fActual.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return fActual.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return fActual.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return fActual.getValueAt(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return fActual.isCellEditable(row, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        fActual.setValueAt(value, row, column);
    }

    /** Passes the wrapped model's events on with this model as their source. */
    @Override
    public void tableChanged(TableModelEvent e) {
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
    }

    /** Stops following the wrapped model. */
    public void dispose() {
        fActual.removeTableModelListener(this);
    }
}

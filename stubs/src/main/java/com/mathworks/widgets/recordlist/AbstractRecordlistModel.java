// Stand-in for the host's record-list model: records with named fields, shown as a Swing table model.
package com.mathworks.widgets.recordlist;

import javax.swing.table.AbstractTableModel;

/** Records are table rows and fields are columns; a RecordlistModelEvent is reported as all data changed. */
public abstract class AbstractRecordlistModel extends AbstractTableModel {

    public abstract int getRecordCount();

    public abstract int getFieldCount();

    public abstract String getFieldName(int field);

    public abstract Class<?> getFieldClass(int field);

    /** The field that identifies a record. */
    public abstract int getPrimaryFieldIndex();

    /** The field the records are first sorted by. */
    public abstract int getPresortFieldIndex();

    /** 0 ascending, 1 descending. */
    public abstract int getPresortFieldOrder();

    /** The object to synchronize on while reading the records. */
    public abstract Object getSemaphore();

    protected void fireRecordlistModelEvent(RecordlistModelEvent event) {
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return getRecordCount();
    }

    @Override
    public int getColumnCount() {
        return getFieldCount();
    }

    @Override
    public String getColumnName(int column) {
        return getFieldName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return getFieldClass(column);
    }
}

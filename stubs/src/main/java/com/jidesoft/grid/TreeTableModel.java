// Stand-in for the JIDE grid's tree-table model: top-level rows, flattened through getChildren() of expanded rows.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Table rows are the visible rows: each top-level row, followed (when expanded) by its children from
 * getChildren(), recursively. Children get their parent set as they are listed. The visible list is
 * rebuilt after an expansion change and on {@link #refresh()}.
 */
public abstract class TreeTableModel<R extends Row> extends AbstractTableModel {
    private final List<R> fTopRows = new ArrayList<>();
    private volatile List<Row> fVisible;

    public void addRow(R row) {
        int first = getRowCount();
        row.setParent(null);
        fTopRows.add(row);
        fVisible = null;
        if (getRowCount() > first) {
            fireTableRowsInserted(first, getRowCount() - 1);
        }
    }

    @Override
    public int getRowCount() {
        return visible().size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return visible().get(row).getValueAt(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return visible().get(row).isCellEditable(column);
    }

    /** The visible row at the index, or null if there is none. */
    public Row getRowAt(int index) {
        List<Row> rows = visible();
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    /** The visible index of the row, or -1 if it is not shown. */
    public int getRowIndex(Row row) {
        List<Row> rows = visible();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                return i;
            }
        }
        return -1;
    }

    /** Expands or collapses the row; a shown row's descendants are reported as inserted or deleted. */
    public void expandRow(ExpandableRow row, boolean expand) {
        int index = getRowIndex(row);
        int before = getRowCount();
        row.setExpanded(expand);
        fVisible = null;
        int change = getRowCount() - before;
        if (index < 0 || change == 0) {
            return;
        }
        if (change > 0) {
            fireTableRowsInserted(index + 1, index + change);
        } else {
            fireTableRowsDeleted(index + 1, index - change);
        }
    }

    /** Expands every expandable row of the path (a path of rows from the top level down). */
    public void expandTreePath(TreePath path) {
        for (Object node : path.getPath()) {
            if (node instanceof ExpandableRow && !((ExpandableRow) node).isExpanded()) {
                expandRow((ExpandableRow) node, true);
            }
        }
    }

    /** Lists the rows again (children may have changed) and reports all data changed. */
    public void refresh() {
        fVisible = null;
        fireTableDataChanged();
    }

    private List<Row> visible() {
        List<Row> rows = fVisible;
        if (rows == null) {
            synchronized (this) {
                rows = new ArrayList<>();
                for (R top : fTopRows) {
                    rows.add(top);
                    addShownChildren(top, rows);
                }
                rows = Collections.unmodifiableList(rows);
                fVisible = rows;
            }
        }
        return rows;
    }

    private static void addShownChildren(Row row, List<Row> rows) {
        if (!(row instanceof Expandable) || !((Expandable) row).isExpanded()) {
            return;
        }
        for (Object child : ((Expandable) row).getChildren()) {
            if (child instanceof Row) {
                ((Row) child).setParent((Expandable) row);
                rows.add((Row) child);
                addShownChildren((Row) child, rows);
            }
        }
    }
}

/*
 * Selects the table row for a difference location after expanding that row's ancestors so it can
 * be shown, and clears the table selection on request. Rows are found through the model that the
 * table reports.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.jidesoft.grid.Row;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.selection.SelectableComponent;

import javax.swing.tree.TreePath;

public class TableSelectableComponent<S, T extends Difference<S> & Mergeable<S>>
    implements SelectableComponent<DiffLocation<?, ?>> {
    private final TargetTreeTable<S, T> fTreeTable;

    public TableSelectableComponent(TargetTreeTable<S, T> treeTable) {
        fTreeTable = treeTable;
    }

    @Override
    public void clearSelection() {
        fTreeTable.clearSelection();
    }

    @Override
    public void select(DiffLocation<?, ?> location) {
        final TargetTreeTableModel.DifferenceRow row = getModel().getRowForLocation(location);
        // The row object is fetched before expanding, but its index is only looked up afterwards
        // in setSelectedRow, because a row under a collapsed parent has no visible table index.
        expandTo(location);
        setSelectedRow(row);
    }

    private void setSelectedRow(Row row) {
        final int index = fTreeTable.getRowIndex(row);
        // An interval from index to index replaces any earlier selection with this single row.
        fTreeTable.getSelectionModel().setSelectionInterval(index, index);
    }

    private void expandTo(DiffLocation<?, ?> location) {
        final TreePath path = getModel().getTreePath(location);
        // A one-element path has no parent to expand; otherwise only the ancestors are expanded,
        // and the row's own children are left as they were.
        if (path.getPathCount() > 1) {
            getModel().expandTreePath(path.getParentPath());
        }
    }

    private TargetTreeTableModel getModel() {
        return TargetTreeTable.getModel(fTreeTable);
    }
}

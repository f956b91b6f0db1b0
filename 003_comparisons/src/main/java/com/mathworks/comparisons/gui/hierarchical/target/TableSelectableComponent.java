package com.mathworks.comparisons.gui.hierarchical.target;

import com.jidesoft.grid.Row;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.selection.SelectableComponent;

import javax.swing.tree.TreePath;

/**
 * A {@code TableSelectableComponent} implements a {@code SelectableComponent} for our case
 * of a {@code TargetTreeTable}. This allows us to clear and select rows in the table.
 *
 */
public class TableSelectableComponent<S, T extends Difference<S> & Mergeable<S>> implements SelectableComponent<T> {
    private final TargetTreeTable<S, T> fTreeTable;

    /**
     * Constructs a {@code TableSelectableComponent} for a {@code TargetTreeTable}.
     *
     * @param treeTable The {@code TargetTreeTable} that contains the comparison rows.
     */
    public TableSelectableComponent(TargetTreeTable<S, T> treeTable) {
        fTreeTable = treeTable;
    }

    @Override
    public void clearSelection() {
        fTreeTable.clearSelection();
    }

    @Override
    public void select(T difference) {
        // The row object is fetched before expanding, and its index is read only after expansion,
        // when its ancestors are open.
        TargetTreeTableModel.DifferenceRow differenceRow = getModel().getRowForDifference(difference);
        // Ancestors must be expanded first, or the row may have no index in the table to select.
        expandToDiff(difference);
        setSelectedRow(differenceRow);
    }

    private void setSelectedRow(Row row) {
        int rowIndex = fTreeTable.getRowIndex(row);
        // Same start and end replace any existing selection with this single row.
        fTreeTable.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
    }

    private void expandToDiff(T difference) {
        TreePath treePath = getModel().getTreePath(difference);
        // A one-element path is the root, which has no parent to expand.
        if (treePath.getPathCount() > 1) { //nonroot difference
            getModel().expandTreePath(treePath.getParentPath());
        }
    }

    private TargetTreeTableModel<S, T> getModel() {
        return TargetTreeTable.getModel(fTreeTable);
    }

}

package com.mathworks.comparisons.gui.hierarchical.target;

import com.jidesoft.grid.Row;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.selection.ScrollableComponent;

/**
 * A {@code TableScrollableComponent} implements a {@code ScrollableComponent} for our case of a
 * {@code TargetTreeTable}. This allows us to scroll to the row corresponding to a difference.
 */

public class TableScrollableComponent<S, T extends Difference<S> & Mergeable<S>> implements ScrollableComponent<T> {
    private final TargetTreeTable<S, T> fTreeTable;

    /**
     * Constructs a {@code TableScrollableComponent} for a {@code TargetTreeTable}.
     *
     * @param treeTable The {@code TargetTreeTable} that contains the comparison rows.
     */
    public TableScrollableComponent(TargetTreeTable<S, T> treeTable) {
        fTreeTable = treeTable;
    }

    @Override
    public void scrollToVisible(T difference) {
        int rowIndex = getRowForDifference(difference);
        // A negative index means the model found no row for the difference, for example when it is
        // absent from the table. Nothing is scrolled then.
        if (rowIndex >= 0) { //Difference may have no row in the table
            fTreeTable.scrollRowToVisible(rowIndex);
        }
    }

    /**
     * Maps a difference to its row index in the model. The caller treats a negative result as "no
     * row".
     */
    private int getRowForDifference(T difference) {
        TargetTreeTableModel model = getModel();
        Row row = model.getRowForDifference(difference);
        return model.getRowIndex(row);
    }

    private TargetTreeTableModel<S, T> getModel() {
        return TargetTreeTable.getModel(fTreeTable);
    }
}

/*
 * Scrolls a target tree table so the row for a given difference location is visible. The location
 * is mapped to a model row, then to that row's table index. The table scrolls only when that index
 * is non-negative.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.selection.ScrollableComponent;

/**
 * Scrollable component for tables.
 */
public class TableScrollableComponent<S, T extends Difference<S> & Mergeable<S>>
    implements ScrollableComponent<DiffLocation<?, ?>> {
    private final TargetTreeTable<S, T> fTreeTable;

    public TableScrollableComponent(TargetTreeTable<S, T> treeTable) {
        fTreeTable = treeTable;
    }

    @Override
    public void scrollToVisible(DiffLocation<?, ?> location) {
        int row = getRowForDifference(location);
        // A negative index leaves the view where it is.
        if (row >= 0) {
            fTreeTable.scrollRowToVisible(row);
        }
    }

    private int getRowForDifference(DiffLocation<?, ?> diffLocation) {
        final TargetTreeTableModel model = getModel();
        return model.getRowIndex(model.getRowForLocation(diffLocation));
    }

    private TargetTreeTableModel getModel() {
        return TargetTreeTable.getModel(fTreeTable);
    }
}

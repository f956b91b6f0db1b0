/*
 * Carries out expand and collapse requests for a difference by finding the difference's row in the
 * table's TargetTreeTableModel and expanding or collapsing it there.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;

public class TargetTreeTableExpandable<S, T extends Difference<S> & Mergeable<S>> implements Expandable<T> {
    private final TargetTreeTable<S, T> fTable;

    public TargetTreeTableExpandable(final TargetTreeTable<S, T> table) {
        fTable = table;
    }

    @Override
    public void expand(final T changeSet) {
        // The difference is looked up in the actual model behind the sorting wrapper.
        getModel().expandRow(getModel().getRowForDifference(changeSet), true);
    }

    @Override
    public void collapse(final T changeSet) {
        getModel().expandRow(getModel().getRowForDifference(changeSet), false);
    }

    private TargetTreeTableModel<S, T> getModel() {
        return TargetTreeTable.getModel(fTable);
    }

}

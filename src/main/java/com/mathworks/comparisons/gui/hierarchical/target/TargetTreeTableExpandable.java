/*
 * Expands or collapses a location in a TargetTreeTable by finding its row in the table's unwrapped
 * TargetTreeTableModel and calling expandRow on that model. It holds only the table, so each call
 * reads the model again.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;

public class TargetTreeTableExpandable<S, T extends Difference<S> & Mergeable<S>> implements Expandable<DiffLocation<?, ?>> {

    private final TargetTreeTable<S, T> fTable;

    public TargetTreeTableExpandable(final TargetTreeTable<S, T> table) {
        fTable = table;
    }

    @Override
    public void expand(final DiffLocation<?, ?> location) {
        // The location is turned into a row index first, since the model expands rows by index.
        getModel().expandRow(getModel().getRowForLocation(location), true);
    }

    @Override
    public void collapse(final DiffLocation<?, ?> location) {
        getModel().expandRow(getModel().getRowForLocation(location), false);
    }

    private TargetTreeTableModel getModel() {
        return TargetTreeTable.getModel(fTable);
    }
}

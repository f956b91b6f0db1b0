package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;

import javax.swing.table.TableCellRenderer;

/**
 * A {@link DifferenceCellRenderer} that decorates only the cells {@link #appliesTo} accepts.
 */
public abstract class ConditionalDifferenceCellRenderer<S, T extends Difference<S>> extends DifferenceCellRenderer<S, T> {

    protected ConditionalDifferenceCellRenderer(TableCellRenderer baseRenderer) {
        super(baseRenderer);
    }

    /**
     * By default every cell is decorated.
     */
    protected boolean appliesTo(T difference, int row, int column) {
        return true;
    }

    @Override
    final boolean decorates(T difference, int row, int column) {
        return appliesTo(difference, row, column);
    }
}

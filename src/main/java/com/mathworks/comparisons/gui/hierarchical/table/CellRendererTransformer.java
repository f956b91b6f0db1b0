package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.ComparisonSide;

import javax.swing.table.TableCellRenderer;

/**
 * Decorates the cell renderer of one side's table; may return the renderer unchanged.
 */
public interface CellRendererTransformer {
    TableCellRenderer transform(TableCellRenderer renderer, ComparisonSide side);
}

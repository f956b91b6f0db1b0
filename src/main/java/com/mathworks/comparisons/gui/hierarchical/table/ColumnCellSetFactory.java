package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.ComparisonSide;

/**
 * Makes the renderers and editors of one side's table.
 */
public interface ColumnCellSetFactory {
    ColumnCellSet create(ComparisonSide side);
}

package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.difference.ComparisonSide;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The renderer and editor of the merge choice column of each source side.
 */
public interface MergeChoiceCellSet {

    TableCellRenderer getRenderer(ComparisonSide side);

    TableCellEditor getEditor(ComparisonSide side);
}

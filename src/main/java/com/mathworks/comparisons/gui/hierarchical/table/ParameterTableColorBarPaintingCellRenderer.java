/*
 * Limits color-bar painting to the name column: appliesTo returns true only for NAME_COLUMN, so
 * the bar appears in at most the first cell of each row, whatever the difference.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;

import java.awt.Color;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Transformer;

/**
 * BarPaintingCellRenderer that only paints the first cell in each row of the Table.
 */
public class ParameterTableColorBarPaintingCellRenderer<S, T extends Difference<S>>
                                    extends ColorBarPaintingCellRenderer<S, T> {

    public ParameterTableColorBarPaintingCellRenderer(TableCellRenderer ref, Transformer<T, Set<Color>> colorSource) {
        super(ref, colorSource);
    }

    @Override
    protected boolean appliesTo(T value, int row, int column) {
        return ParameterTableModel.NAME_COLUMN == column;
    }

}

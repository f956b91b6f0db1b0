/*
 * Limits color bar painting in text tables to the first column, leaving the painting itself to
 * ColorBarPaintingCellRenderer.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.gui.hierarchical.table.ColorBarPaintingCellRenderer;

import java.awt.Color;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Transformer;

public class TextTableColorBarPaintingCellRenderer<S extends TextSnippet, T extends Difference<S>> extends ColorBarPaintingCellRenderer<S, T> {
    public TextTableColorBarPaintingCellRenderer(TableCellRenderer cellRenderer,
                                                 Transformer<T, Set<Color>> colorBarDeterminant) {
        super(cellRenderer, colorBarDeterminant);
    }

    /**
     * Decided by the column alone: true for column 0 and false for any other column, whatever the
     * difference or row.
     */
    @Override
    protected boolean appliesTo(T difference, int row, int column) {
        return 0 == column;
    }
}

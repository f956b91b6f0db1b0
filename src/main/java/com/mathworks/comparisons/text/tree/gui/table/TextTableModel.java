/*
 * Exposes a list of text differences as a read-only two-column Swing table, one row per
 * difference. The list is held by reference, so the row count follows the caller's list. The model
 * itself fires no change events. Access is marked for the event dispatch thread only.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The TableModel for the table that is designed to show a list of text differences.
 */
@ThreadCheck(access = OnlyEDT.class)
public class TextTableModel<S extends TextSnippet, T extends Difference<S>> extends AbstractTableModel {
    /**
     * Column indices for callers to tell the two columns apart. getValueAt itself ignores the
     * column.
     */
    public static final int NUM_COLUMNS = 2;
    public static final int LINE_NUMBER_COLUMN = 0;
    public static final int TEXT_COLUMN = 1;

    private final List<T> fTextDifferences;

    public TextTableModel(List<T> textDifferences) {
        fTextDifferences = textDifferences;
    }

    @Override
    public int getRowCount() {
        return fTextDifferences.size();
    }

    @Override
    public int getColumnCount() {
        return NUM_COLUMNS;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Both columns get the whole difference, so the renderer must pick the line number or the
        // text. A row outside the list makes List.get throw.
        return fTextDifferences.get(rowIndex);
    }
}

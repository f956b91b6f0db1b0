/*
 * Replaces a value-column cell with a conflict icon when a supplied predicate calls its difference
 * conflicted. The parent class uses appliesTo to decide whether decorateCellRendererComponent is
 * used for a cell.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.three.ThreeWayGUIUtil;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;

/**
 * Cell renderer which make sense only for three-way merge context and appears in the cells
 * which are corresponding to the conflicted differences.
 */
public class ConflictIconCellRenderer<S, T extends Difference<S>> extends ConditionalDifferenceCellRenderer<S, T> {

    private static final String NAME = "Icon.cellRenderer";

    /**
     * Evaluated on every appliesTo call, so the icon follows whatever the predicate reports at
     * paint time.
     */
    private final Predicate<T> fIsConflictedPredicate;
    private final JLabel fConflictedIconLabel;

    public ConflictIconCellRenderer(TableCellRenderer baseCellRenderer, Predicate<T> conflictedPredicate) {
        super(baseCellRenderer);
        fIsConflictedPredicate = conflictedPredicate;
        // One label is made up front and returned for every matching cell, so painting allocates
        // nothing. It is set non-opaque so it does not fill its own background.
        fConflictedIconLabel = new JLabel();
        fConflictedIconLabel.setIcon(ThreeWayGUIUtil.getConflictIcon());
        fConflictedIconLabel.setOpaque(false);
        fConflictedIconLabel.setName(NAME);
    }

    @Override
    protected boolean appliesTo(T difference, int row, int column) {
        // The column is checked first, so the predicate runs only for value-column cells.
        return ParameterTableModel.VALUE_COLUMN == column && fIsConflictedPredicate.evaluate(difference);
    }

    @Override
    protected Component decorateCellRendererComponent(JComponent renderer, T difference) {
        // The renderer component passed in is dropped and the icon label is returned in its place,
        // so a conflicted value cell shows the icon and not the value text.
        return fConflictedIconLabel;
    }
}

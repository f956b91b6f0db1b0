/*
 * Wraps another MergeChoiceCellSet so that, for each side, a cell whose MergeControlState is
 * displayed but not enabled shows a centered ellipsis label instead of the delegate's component.
 * The constructor builds one renderer lambda and one BusyEditor for each given side. Each falls
 * through to the delegate's renderer or editor for that side when the value is not busy. Sides not
 * passed to the constructor get null from both getters.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.mwswing.MJLabel;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a busy mark in place of a merge button that cannot be used yet (the merge is still
 * starting), and the delegate's cells otherwise; a busy cell cannot be edited.
 */
public class BusyAffordanceMergeChoiceCellSet implements MergeChoiceCellSet {

    private static final String BUSY_TEXT = "\u2026";

    private final Map<ComparisonSide, TableCellRenderer> fRenderers = new HashMap<>();
    private final Map<ComparisonSide, TableCellEditor> fEditors = new HashMap<>();

    public BusyAffordanceMergeChoiceCellSet(final MergeChoiceCellSet delegate, Collection<ComparisonSide> sides) {
        for (final ComparisonSide side : sides) {
            // One label per side, made outside the lambda so that every render call reuses it
            // instead of creating a component.
            final JLabel busyLabel = createBusyLabel();
            // The delegate renderer is looked up on each call, not cached, so it is whatever the
            // delegate returns for this side at paint time.
            fRenderers.put(side, (table, value, isSelected, hasFocus, row, column) -> isBusy(value)
                    ? busyLabel
                    : delegate.getRenderer(side).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column));
            fEditors.put(side, new BusyEditor(delegate.getEditor(side)));
        }
    }

    /**
     * Busy means displayed but not enabled; a hidden button, an enabled one, or a value of another
     * type goes to the delegate.
     */
    private static boolean isBusy(Object value) {
        return value instanceof MergeControlState
                && ((MergeControlState) value).isDisplayed()
                && !((MergeControlState) value).isEnabled();
    }

    private static JLabel createBusyLabel() {
        JLabel label = new MJLabel(BUSY_TEXT);
        label.setName("busyAffordance");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }

    @Override
    public TableCellRenderer getRenderer(ComparisonSide side) {
        return fRenderers.get(side);
    }

    @Override
    public TableCellEditor getEditor(ComparisonSide side) {
        return fEditors.get(side);
    }

    private static class BusyEditor extends AbstractCellEditor implements TableCellEditor {

        private final TableCellEditor fDelegate;
        /**
         * The editor has its own label, separate from the renderer's label for the same side.
         */
        private final JLabel fBusyLabel = createBusyLabel();
        private boolean fBusy;
        private Object fBusyValue;

        private BusyEditor(TableCellEditor delegate) {
            fDelegate = delegate;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Whether the cell is busy is decided when editing starts and kept in fBusy, so the
            // later value, stop and cancel calls go to whichever party supplied the component.
            fBusy = isBusy(value);
            fBusyValue = fBusy ? value : null;
            return fBusy ? fBusyLabel : fDelegate.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        @Override
        public Object getCellEditorValue() {
            // A busy cell returns the value it was opened with, so the editor itself never changes
            // that cell's value.
            return fBusy ? fBusyValue : fDelegate.getCellEditorValue();
        }

        @Override
        public boolean stopCellEditing() {
            // AbstractCellEditor's stopCellEditing notifies this editor's own listeners and
            // returns true.
            return fBusy ? super.stopCellEditing() : fDelegate.stopCellEditing();
        }

        @Override
        public void cancelCellEditing() {
            if (fBusy) {
                super.cancelCellEditing();
            } else {
                fDelegate.cancelCellEditing();
            }
        }

        @Override
        public void addCellEditorListener(javax.swing.event.CellEditorListener listener) {
            // Listeners are registered on both this editor and the delegate, because either one
            // may fire stop or cancel, depending on fBusy.
            super.addCellEditorListener(listener);
            fDelegate.addCellEditorListener(listener);
        }

        @Override
        public void removeCellEditorListener(javax.swing.event.CellEditorListener listener) {
            super.removeCellEditorListener(listener);
            fDelegate.removeCellEditorListener(listener);
        }
    }
}

package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Decorates the component of a base renderer for tables whose cell values are the row's
 * difference. Cells with no difference, or whose base component is not a JComponent, are left
 * as the base renderer made them.
 */
public abstract class DifferenceCellRenderer<S, T extends Difference<S>> implements TableCellRenderer {
    private final TableCellRenderer fBaseRenderer;

    protected DifferenceCellRenderer(TableCellRenderer baseRenderer) {
        fBaseRenderer = baseRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        Component base = fBaseRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!(value instanceof Difference) || !(base instanceof JComponent)) {
            return base;
        }
        @SuppressWarnings("unchecked")
        T difference = (T) value;
        return decorates(difference, row, column)
                ? decorateCellRendererComponent((JComponent) base, difference)
                : base;
    }

    boolean decorates(T difference, int row, int column) {
        return true;
    }

    protected abstract Component decorateCellRendererComponent(JComponent component, T difference);
}

/*
 * Replaces the value-column cells of differences that the predicate accepts with a label showing
 * the resolved-unmergeable icon. One non-opaque label is built in the constructor and returned for
 * every matching cell. The wrapped renderer's component is therefore ignored for those cells, and
 * the label paints no background of its own.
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
 * CellRenderer that renders the resolved unmergeable icon in the value column for
 * differences accepted by the supplied predicate.
 */
public class ResolvedUnMergeableIconCellRenderer<S, T extends Difference<S>>
                                                extends ConditionalDifferenceCellRenderer<S, T> {

    private static final String NAME = "Icon.cellRenderer";

    private final Predicate<T> fIsResolvedUnMergeablePredicate;
    private final JLabel fResolvedIconLabel;

    public ResolvedUnMergeableIconCellRenderer(TableCellRenderer ref, Predicate<T> isResolvedUnMergeablePredicate) {
        super(ref);
        fIsResolvedUnMergeablePredicate = isResolvedUnMergeablePredicate;
        fResolvedIconLabel = new JLabel();
        fResolvedIconLabel.setIcon(ThreeWayGUIUtil.getResolvedUnmergeableIcon());
        fResolvedIconLabel.setOpaque(false);
        fResolvedIconLabel.setName(NAME);
    }

    @Override
    protected boolean appliesTo(T value, int row, int column) {
        // The column is checked first, so the predicate runs only for value-column cells.
        return ParameterTableModel.VALUE_COLUMN == column && fIsResolvedUnMergeablePredicate.evaluate(value);
    }

    @Override
    protected Component decorateCellRendererComponent(JComponent ref, T value) {
        return fResolvedIconLabel;
    }
}

/*
 * Renders table cells that hold target tree nodes by filling one shared tree cell component from
 * the node's difference location; any other value is shown as a label of its text.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.mathworks.comparisons.gui.hierarchical.TreeCellComponent;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.mwswing.MJLabel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TargetTableTreeCellRenderer implements TableCellRenderer {

    /**
     * One component is reused for every target node cell painted, so the updater must set all of
     * its visible state on each call.
     */
    private final TreeCellComponent fComponent;
    private final TreeCellComponent.Updater<DiffLocation<?, ?>> fComponentUpdater;

    protected TargetTableTreeCellRenderer(TreeCellComponent.Updater<DiffLocation<?, ?>> componentUpdater) {
        fComponentUpdater = componentUpdater;
        fComponent = new TreeCellComponent(TableUtils.minRowHeight());
        // It is not opaque, so the table's own background, such as the selection colour, shows
        // behind the cell.
        fComponent.setOpaque(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        if (!(value instanceof TargetTreeNode)) {
            // A fresh label is built for each such cell, so these cells share no state with the
            // tree cell component.
            return new MJLabel(value.toString());
        }
        TargetTreeNode<?, ?> node = (TargetTreeNode<?, ?>) value;
        DiffLocation<?, ?> diffLocation = node.getDiffLocation();
        fComponent.setContainingComponent(table);
        fComponentUpdater.update(fComponent, diffLocation);
        return fComponent;
    }
}

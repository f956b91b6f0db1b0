/*
 * Renders each row of a difference tree. Nodes marked not displayable get a transparent blank
 * panel as tall as the minimum row height. Displayable nodes reuse one shared renderer component,
 * which the updater refills from the node's location. Both components are shared across calls, so
 * each call reconfigures the chosen component before returning it, and a returned component is
 * only valid until the next call.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.mwswing.MJPanel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Simple tree cell renderer that relies on the <code>TreeCellComponent</code> API to render a single row of 
 * a <code>HierarchicalSideShell</code>
 * The only exception is that this renderer supports skipping rows in the diff tree that are not displayable
 * by the supplied <code>DifferenceTreeModel</code>
 */
public class RowHidingTreeCellRenderer implements TreeCellRenderer {
    private final TreeCellComponent fRendererComponent;
    /**
     * One blank panel serves every hidden row; only its preferred size changes between calls.
     */
    private final JPanel fBlankComponent = new MJPanel();
    private final int fMinRowHeight;
    private final TreeCellComponent.Updater<DiffLocation<?, ?>> fComponentUpdater;

    public RowHidingTreeCellRenderer(TreeCellComponent rendererComponent,
                                     TreeCellComponent.Updater<DiffLocation<?, ?>> componentUpdater,
                                     int minRowHeight) {
        fRendererComponent = rendererComponent;
        fComponentUpdater = componentUpdater;
        fMinRowHeight = minRowHeight;
        // Non-opaque so that hidden rows show the tree background instead of painting a panel
        // fill.
        fBlankComponent.setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
        // Every value the tree passes in must be a DiffTreeNode, or this cast throws
        // ClassCastException.
        DiffTreeNode node  = (DiffTreeNode)value;
        DiffLocation<?, ?> diffLocation = node.getDiffLocation();
        final Component comp;
        if(!node.isDisplayable()) {
            // Only the height of this dimension is used; the width given here is ignored by
            // createBlankComponent.
            comp = createBlankComponent(new Dimension(0, fMinRowHeight));
        } else {
            // The updater loads this row's location into the shared component before the component
            // is tied to the tree and returned.
            fComponentUpdater.update(fRendererComponent, diffLocation);
            fRendererComponent.setContainingComponent(tree);
            comp = fRendererComponent;
        }
        return comp;
    }

    private JComponent createBlankComponent(Dimension renderingDimens) {
        // The width is always 2 whatever is passed. For example, with fMinRowHeight 18 the blank
        // row asks for 2 by 18 pixels.
        fBlankComponent.setPreferredSize(new Dimension(2, renderingDimens.height));
        fBlankComponent.validate();
        return fBlankComponent;
    }
}

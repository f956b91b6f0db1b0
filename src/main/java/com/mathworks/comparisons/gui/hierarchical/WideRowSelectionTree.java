package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.StripedColorPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A custom Tree that paints each row's background across the full width of
 * the tree.
 * <p>
 * This component has the following added features:
 * <ul>
 *     <li>The custom UI uses custom addition of vertical space in the y direction (AKA padding).</li>
 *     <li>The selected row is outlined with a rectangle spanning the width of the tree.</li>
 *     <li>Representation of State in the form of color bars painted in each row.</li>
 * </ul>
 */
public class WideRowSelectionTree extends JTree {
    private final ColorHandlers<TreePath> fColorHandlers;
    private final PaddedNodeTreeUI fTreeUI;

    // A single instance is reused to paint the color bars of every row.
    private final StripedColorPanel fStripedColorPanel;

    public WideRowSelectionTree(DifferenceTreeModel diffTreeModel,
                                PaddedNodeTreeUI treeUI,
                                ColorHandlers<TreePath> colorHandlers) {
        // JTree's constructor calls updateUI, which reaches the no-op setUI below, so no
        // look-and-feel UI is installed at this point.
        super(diffTreeModel);
        fColorHandlers = colorHandlers;
        fTreeUI = treeUI;
        initializeTree();
        fStripedColorPanel = new StripedColorPanel();
        // This must go through super.setUI because the override ignores every call. It runs last,
        // after the fields used by painting and by getPathBounds are set.
        super.setUI(fTreeUI);
    }

    private void initializeTree() {
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // A count of 0 means mouse clicks never expand or collapse a node; only the handles and
        // the keyboard do.
        setToggleClickCount(0);
        // The root is hidden, and setShowsRootHandles(true) above still gives top-level nodes
        // their expand handles.
        setRootVisible(false);
    }

    /**
     * Ignores every UI change, including look-and-feel updates, so the padded UI installed in the
     * constructor stays in place.
     */
    @Override
    public void setUI(TreeUI ui) {}

    @Override
    public void paintComponent(Graphics g) {
        // 1. Paint the background first
        paintBackground(g);
        // 2. Paint the tree component second, non-opaque so the background shows through.
        setOpaque(false);
        super.paintComponent(g);
        setOpaque(true);
        // 3. Paint the selected border last.
        TreePath selectedPath = getSelectionPath();
        // The border is drawn after the tree so that nodes never paint over it.
        if (selectedPath != null && isVisible(selectedPath)) {
            Rectangle treePathBounds = getRendererRowPartBounds(selectedPath);
            if (treePathBounds != null && getDiffTreeModel().isDisplayable(selectedPath)) {
                g.setColor(Color.BLACK);
                // drawRect covers width + 1 by height + 1 pixels, so 1 is taken off to keep the
                // border inside the row.
                g.drawRect(treePathBounds.x,
                           treePathBounds.y,
                           treePathBounds.width - 1,
                           treePathBounds.height - 1);
            }
        }
    }

    /**
     * Paints the background, row by row, using the color given by the
     * fColorHandlers and a color bar portion using the color bars given by
     * the fColorHandlers
     */
    private void paintBackground(Graphics g) {
        // The white fill covers the area below the last row and any row skipped below.
        Rectangle visibleRect = getVisibleRect();
        g.setColor(Color.WHITE);
        g.fillRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
        int startRow = getClosestRowForLocation(visibleRect.x, visibleRect.y);
        // endRowOffset holds an offset from startRow, not a row index. For example, rows 3 to 7 visible
        // gives startRow 3, endRowOffset 4, and the loop visits 3 through 7 inclusive.
        int endRowOffset = getClosestRowForLocation(visibleRect.x,visibleRect.y + visibleRect.height)
                     - startRow;
        // getClosestRowForLocation returns -1 when there are no rows.
        if (startRow < 0 || endRowOffset < 0) {
            return;
        }
        for (int currentRow = startRow; currentRow <= startRow + endRowOffset; currentRow++) {
            final TreePath path = getPathForRow(currentRow);
            if (path == null) {
                continue;
            }
            Rectangle stripeBounds = getRendererRowPartBounds(path);
            if (!isVisible(path) || stripeBounds == null || !getDiffTreeModel().isDisplayable(path)) {
                continue;
            }
            // Only the selected row gets the indent area left of its node, from x 0 to the node's
            // x, filled across the padded row height.
            if (path.equals(getSelectionPath())) {
                Rectangle pathBounds = getPathBounds(path);
                if (pathBounds != null) {
                    g.setColor(TreeUtils.getNodeSubcomponentTreeBackgroundColor());
                    g.fillRect(0, pathBounds.y, pathBounds.x, pathBounds.height);
                }
            }
            g.setColor(fColorHandlers.getColor(path));
            g.fillRect(stripeBounds.x, stripeBounds.y, stripeBounds.width, stripeBounds.height);
            // The single panel is repositioned and given new colors before each row is painted.
            fStripedColorPanel.setBounds(stripeBounds);
            fStripedColorPanel.setColors(fColorHandlers.getColorBars(path));
            fStripedColorPanel.paintComponent(g);
        }
    }

    /**
     * Overridden to get the padded bounds from the padded ui.
     * @see PaddedNodeTreeUI#getPaddedPathBounds(TreePath)
     */
    @Override
    public Rectangle getPathBounds(TreePath path) {
        // Every caller of getPathBounds gets padded bounds, including JTree's own scrolling and
        // hit testing.
        return fTreeUI.getPaddedPathBounds(path);
    }

    /**
     * Returns the bounds of the area representing the row of the
     * {@link TreePath}.
     * This bounds returned covers the full width of the tree, regardless of
     * the width of the nodes.
     *
     * @param path {@link TreePath} to get the bounds of.
     * @return The bounds of the area representing the row of the specified
     *      TreePath.
     */
    private Rectangle getRendererRowPartBounds(TreePath path) {
        Rectangle rowBounds = getPathBounds(path);
        // Returns null when the UI has no renderer bounds for the path. The height comes from the
        // renderer, and y comes from the padded row when it is known.
        Rectangle rendererBounds = fTreeUI.getRendererBoundsForPath(path);
        if (rendererBounds == null) {
            return null;
        }
        if (rowBounds != null) {
            rendererBounds.y = rowBounds.y;
        }
        rendererBounds = stretchToTreeWidth(rendererBounds);
        return rendererBounds;
    }

    /**
     * Stretches the given {@link Rectangle} to horizontally fill the full
     * width of the tree.
     */
    private Rectangle stretchToTreeWidth(Rectangle original) {
        Insets insets = getInsets();
        // Works on a copy so the caller's rectangle is not changed. For example, width 300 with
        // insets 2 and 2 gives x 2, width 296.
        Rectangle stretched = new Rectangle(original);
        stretched.x = insets.left;
        stretched.width = getWidth() - (insets.left + insets.right);
        return stretched;
    }

    private DifferenceTreeModel getDiffTreeModel() {
        // Assumes the model is always a DifferenceTreeModel; any other model makes painting throw
        // ClassCastException.
        return (DifferenceTreeModel) getModel();
    }

}

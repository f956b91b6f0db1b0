package com.mathworks.comparisons.gui.hierarchical;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;

/**
 * The purpose of this class is to pad the height of nodes in a tree by varying (per node) amounts.
 * <p>
 * The <code>extraRowHeightRetriever</code> callback is used to determine how much extra vertical space each row of
 * the tree should occupy.
 * </p>
 */
public class PaddedNodeTreeUI extends BasicTreeUI
{
    /**
     * Supplies the extra pixel height for a row's path. It is added on top of the renderer's own
     * height.
     */
    private Transformer<TreePath, Integer> fExtraRowHeightRetriever;
    /**
     * The base class's node dimensions, used for unpadded renderer sizes. It is null between
     * completeUIUninstall and completeUIInstall, so size queries are only valid while the UI is
     * installed.
     */
    private AbstractLayoutCache.NodeDimensions fOriginalNodeDimensions;

    public PaddedNodeTreeUI(Transformer<TreePath, Integer> extraRowHeightRetriever)
    {
        fExtraRowHeightRetriever = extraRowHeightRetriever;
    }

    @Override
    protected void completeUIUninstall()
    {
        super.completeUIUninstall();
        fOriginalNodeDimensions = null;
    }

    @Override
    protected void completeUIInstall()
    {
        super.completeUIInstall();
        // The returned handler is discarded. The call is made to set fOriginalNodeDimensions
        // again, because uninstall cleared it.
        createNodeDimensions();
    }

    @Override
    protected void paintExpandControl(Graphics graphics,
                                      Rectangle clipBounds,
                                      Insets insets,
                                      Rectangle bounds,
                                      TreePath path,
                                      int row,
                                      boolean isExpanded,
                                      boolean hasBeenExpanded,
                                      boolean isLeaf)
    {
        // The base class centres the expand control within the height it is given. Passing the
        // unpadded renderer height keeps the icon level with the renderer content instead of
        // centred in the padded row.
        Rectangle rendererBounds = getRendererBoundsForPath(path);
        // Keep the given position, but use the unpadded renderer size.
        rendererBounds.x = bounds.x;
        rendererBounds.y = bounds.y;
        super.paintExpandControl(graphics, clipBounds, insets, rendererBounds, path, row, isExpanded, hasBeenExpanded,
                isLeaf);
    }

    /**
    * Paints a horizontal line, the tree's UI is responsible for drawing the line
    * buffer distance short of the expand control.
    */
    @Override
    protected void paintHorizontalPartOfLeg(Graphics graphics,
                                            Rectangle clipBounds,
                                            Insets insets,
                                            Rectangle bounds,
                                            TreePath path,
                                            int lastChildIndex,
                                            boolean expanded,
                                            boolean hasBeenExpanded,
                                            boolean isLeaf)
    {
        // Index of the path's depth: 0 is the root and 1 is a child of the root.
        int depth = path .getPathCount() - 1;

        // Roots, and children of a hidden root, get no horizontal leg unless root handles are
        // shown.
        if ((depth == 0 ||
                (depth == 1 && !isRootVisible())) &&
                !getShowsRootHandles())
        {
            return;
        }

        int clipLeft = clipBounds.x;
        int clipRight = clipBounds.x + clipBounds.width;
        int clipTop = clipBounds.y;
        int clipBottom = clipBounds.y + clipBounds.height;
        // Extract the point at which to draw the expand control
        int expandControlX = bounds.x;

        Rectangle renderBounds = getRendererBoundsForPath(path);
        // Centre on the renderer, not the padded row. For example, bounds.y 40 and renderer height
        // 16 give centerY 48, whatever the padding.
        int centerY = bounds.y + (renderBounds.height / 2);
        // The leg runs from one child indent left of the expand control to the leg buffer short of
        // it. With x 40, indent 13 and buffer 2, it spans 27 to 38.
        int leftX = expandControlX - getRightChildIndent();
        int rightX = expandControlX - getHorizontalLegBuffer();
        // Paint only if the line's y lies inside the clip and its span overlaps it. leftX < rightX
        // skips empty or reversed spans.
        if (centerY >= clipTop && centerY < clipBottom &&
            rightX >= clipLeft && leftX < clipRight &&
            leftX < rightX) {
            graphics.setColor(getHashColor());
            // paintHorizontalLine includes both end points, so rightX - 1 keeps the line one pixel
            // short of rightX.
            paintHorizontalLine(graphics, tree, centerY, leftX, rightX - 1);
        }
    }

    /**
     * Restricts the height of the bounds to the unpadded renderer height.
     */
    @Override
    public Rectangle getPathBounds(JTree tree, TreePath path)
    {
        Rectangle bounds = super.getPathBounds(tree, path);
        if (bounds == null)
        {
            return null;
        }
        Rectangle rendererBounds = getRendererBoundsForPath(path);
        if (rendererBounds == null)
        {
            return null;
        }
        // Only the height is reduced to the unpadded renderer height; x, y and width come from the
        // padded bounds. Null from either lookup gives null.
        bounds.height = rendererBounds.height;
        return bounds;
    }

    /**
     * Returns the bounds of a specified row, including height padding.
     * @param path the path whose bounds to retrieve
     * @return the padded bounds
     */
    public Rectangle getPaddedPathBounds(TreePath path)
    {
        // Unlike getPathBounds, this keeps the padding.
        return super.getPathBounds(tree, path);
    }

    @Override
    protected AbstractLayoutCache.NodeDimensions createNodeDimensions()
    {
        // Keep the default dimensions for unpadded sizes. The handler returned here, which the
        // layout cache uses, adds the padding on top of them.
        fOriginalNodeDimensions = super.createNodeDimensions();
        return new PaddedNodeDimensionHandler();
    }

    private class PaddedNodeDimensionHandler extends AbstractLayoutCache.NodeDimensions
    {
        @Override
        public Rectangle getNodeDimensions(Object value, int row, int depth, boolean expanded, Rectangle size) {
            return getPaddedNodeDimensions(value, row, depth, expanded, size);
        }
    }

    /**
     * Returns the bounds of the specified row's renderer without extra vertical padding. Note that the width
     * is not expanded to the tree's width and so this value cannot be used directly to fill a rectangle
     * representing a row of the tree.
     * @param path the path whose renderer bounds to retrieve
     * @return the renderer bounds or null if tree is null
     */
    public Rectangle getRendererBoundsForPath(TreePath path)
    {
        if (tree == null) {
            return null;
        }
        // Depth is always passed as 0. The row is -1 when the path is not showing.
        return getOriginalNodeDimensions(path.getLastPathComponent(),
                getRowForPath(tree, path),
                0,
                tree.isExpanded(path),
                new Rectangle() );
    }

    private Rectangle getOriginalNodeDimensions(Object value,
                                                int row,
                                                int depth,
                                                boolean expanded,
                                                Rectangle size)
    {
        return fOriginalNodeDimensions.getNodeDimensions(value, row, depth, expanded, size);
    }

    private Rectangle getPaddedNodeDimensions(Object value,
                                              int row,
                                              int depth,
                                              boolean expanded,
                                              Rectangle size)
    {
        // Copy so that the padding goes onto a new rectangle, never the one passed in as size.
        Rectangle paddedSize = new Rectangle(getOriginalNodeDimensions(value, row, depth, expanded, size));
        // Example: a renderer height of 16 and an extra height of 8 give a row 24 high.
        int extraHeight = fExtraRowHeightRetriever.transform(getPathForRow(tree, row));
        paddedSize.height += extraHeight;
        return paddedSize;
    }
}

package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.gui.hierarchical.color.StripedColorPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.collections15.Transformer;

/**
 * <p>
 * This class is a subclass of <code>JTree</code> that paints the background of each displayable row across the
 * width of the tree, not only up to the right edge of the row's renderer.
 * </p>
 * <p>
 * The background color and the color stripes of each row are determined per path, and the selected row is outlined.
 * </p>
 */
public class WideRowSelectionTree extends JTree
{
    private final Transformer<TreePath, Color> fNodeBackgroundColorDeterminant;
    private final Transformer<TreePath, Set<Color>> fColorBarColorDeterminant;
    private final PaddedNodeTreeUI fTreeUI;
    private final StripedColorPanel fStripedColorPanel;

    public WideRowSelectionTree(DifferenceTreeModel model,
                                PaddedNodeTreeUI treeUI,
                                Transformer<TreePath, Color> nodeBackgroundColorDeterminant,
                                Transformer<TreePath, Set<Color>> colorBarColorDeterminant)
    {
        super(model);

        fNodeBackgroundColorDeterminant = nodeBackgroundColorDeterminant;
        fColorBarColorDeterminant = colorBarColorDeterminant;
        fTreeUI =  treeUI;
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // A toggle click count of 0 stops clicks from expanding rows; expansion goes through the
        // UI's Expandable instead.
        setToggleClickCount(0);
        setRootVisible(false);
        fStripedColorPanel = new StripedColorPanel();
        // setUI is a no-op here, so the super call is the only way the given UI gets installed.
        // fTreeUI is assigned first, because getPathBounds depends on it.
        super.setUI(treeUI);
    }

    /**
     * Ignored, so that the UI given at construction stays installed.
     * @param ui the desired UI
     */
    @Override
    public void setUI(TreeUI ui)
    {
        // Deliberate NOOP.
    }

    @Override
    public void paintComponent(Graphics graphics)
    {
        // The custom background goes first. Making the tree non-opaque stops the standard paint
        // from filling over it, and opacity is restored afterwards.
        paintBackground(graphics);
        setOpaque(false);
        super.paintComponent(graphics);
        setOpaque(true);

        TreePath selectionPath = getSelectionPath();
        // Drawn last, so the outline sits above the renderer.
        if (selectionPath != null && isVisible(selectionPath))
        {
            Rectangle rendererBounds = getRendererRowPartBounds(selectionPath);
            if (rendererBounds != null && getDiffTreeModel().isDisplayable(selectionPath))
            {
                graphics.setColor(Color.BLACK);
                // drawRect covers width + 1 by height + 1 pixels, hence the - 1 on each.
                graphics.drawRect(rendererBounds.x, rendererBounds.y, rendererBounds.width - 1, rendererBounds.height - 1);
            }
        }
    }

    private void paintBackground(Graphics graphics)
    {
        Rectangle visibleRect = getVisibleRect();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
        // Both are -1 when the tree has no rows. Example: top 3 and bottom 7 give rows 3 to 7.
        int top = getClosestRowForLocation(visibleRect.x, visibleRect.y);
        int bottom = getClosestRowForLocation(visibleRect.x, visibleRect.y + visibleRect.height);
        int moveCount = bottom - top;
        if (top < 0 || moveCount < 0)
        {
            return;
        }
        // Must go inclusively to moveCount, otherwise the last visible node does not have its background painted.
        for (int i = top; i <= top + moveCount; i++)
        {
            TreePath path = getPathForRow(i);
            if (path == null)
            {
                continue;
            }

            Rectangle rowBounds = getRendererRowPartBounds(path);
            if (!isVisible(path) || rowBounds == null || !getDiffTreeModel().isDisplayable(path))
            {
                continue;
            }

            boolean isSelected = path.equals(getSelectionPath());
            if (isSelected)
            {
                // Fills the indentation from x 0 up to the row's own x at the padded height.
                Rectangle pathBounds = getPathBounds(path);
                if (pathBounds != null)
                {
                    graphics.setColor(TreeUtils.getNodeSubcomponentTreeBackgroundColor());
                    // a path bounds may be to the right of the left-most renderer content for that path.
                    graphics.fillRect(0, pathBounds.y, pathBounds.x, pathBounds.height);
                }
            }

            // Row fill first, then the colour stripes over it.
            graphics.setColor(fNodeBackgroundColorDeterminant.transform(path));
            graphics.fillRect(rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);
            // Stripes
            fStripedColorPanel.setBounds(rowBounds);
            fStripedColorPanel.setColors(fColorBarColorDeterminant.transform(path));
            fStripedColorPanel.paintComponent(graphics);
        }
    }

    /**
     * Overrides <code>JTree</code>'s implementation to return the padded bounds from the tree UI.
     *
     * @param treePath a <code>TreePath</code> identifying a node
     * @return the bounds of the node, including extended vertical height
     */
    @Override
    public Rectangle getPathBounds(TreePath treePath)
    {
        // This returns the padded bounds, whereas the UI's getPathBounds(JTree, TreePath) returns
        // the unpadded height.
        return fTreeUI.getPaddedPathBounds(treePath);
    }

    private Rectangle getRendererRowPartBounds(TreePath path)
    {
        Rectangle pathBounds = getPathBounds(path);
        Rectangle rendererBounds = fTreeUI.getRendererBoundsForPath(path);
        if (rendererBounds == null)
        {
            return null;
        }
        if (pathBounds != null)
        {
            // y comes from the padded bounds and the height from the renderer; x and width are
            // replaced below.
            rendererBounds.y = pathBounds.y;
        }
        return stretchToTreeWidth(rendererBounds);
    }

    private Rectangle stretchToTreeWidth(Rectangle rendererBounds)
    {
        Insets insets = getInsets();
        Rectangle extendedBounds = new Rectangle(rendererBounds);
        extendedBounds.x = insets.left;
        // Example: width 300 and insets of 2 on each side give x 2 and width 296.
        extendedBounds.width = getWidth() - (insets.left + insets.right);
        return extendedBounds;
    }

    private DifferenceTreeModel getDiffTreeModel()
    {
        return (DifferenceTreeModel) getModel();
    }
}

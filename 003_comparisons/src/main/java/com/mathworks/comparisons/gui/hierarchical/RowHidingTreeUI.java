package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * <p>This class is used to hide tree rows from view when some condition holds.</p>
 */
public class RowHidingTreeUI extends PaddedNodeTreeUI
{
    /**
     * Maps a parent path to its last displayable child path. It is cleared on insert, remove,
     * structure change and model replacement. A null entry reads as a miss, so parents with no
     * displayable child are recalculated on every call.
     */
    private final Map<TreePath, TreePath> fLastChildPathCache = new HashMap<TreePath, TreePath>();

    private TreeModelListener fCacheClearingListener;

    public RowHidingTreeUI(ExtraRowHeightData<?, ?> paddedNodeDimensions)
    {
        // The row height data also serves as the per-path extra height source for the padding.
        super(paddedNodeDimensions);
        setHashColor(DiffTreeFactory.TREE_LINE_COLOR);
        
        // invalidate the path bounds whenever the row heights change
        paddedNodeDimensions.addListener(new ExtraRowHeightData.RowHeightsChangeListener() {
            @Override
            @ThreadCheck(access = OnlyEDT.class)
            public void heightsChanged(Set<TreePath> affectedPaths) {
                // Affected rows must have their cached bounds dropped, or they keep their old
                // heights.
                invalidatePathBounds(affectedPaths);
            }
        });
    }

    /**
     * Overridden just so that the caches can be cleared when the tree model inserts/removes nodes.
     */
    @Override
    public void installUI(JComponent c)
    {
        super.installUI(c);
        // This listener is registered on the current model and moved whenever the model is replaced.
        if (fCacheClearingListener != null)
        {
            tree.getModel().removeTreeModelListener(fCacheClearingListener);
        }
        fCacheClearingListener = new TreeModelListener() {
            // Node change events leave the last-child cache as it is; only insert, remove and
            // structure events clear it.
            @Override
            public void treeNodesChanged(TreeModelEvent e)
            {
                
            }

            @Override
            public void treeNodesInserted(TreeModelEvent e)
            {
                clearCache();
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent e)
            {
                clearCache();
            }

            @Override
            public void treeStructureChanged(TreeModelEvent e)
            {
                clearCache();
            }
        };
        tree.getModel().addTreeModelListener(fCacheClearingListener);
    }

    @Override
    public void uninstallUI(JComponent c)
    {
        if (fCacheClearingListener != null && getModel() != null)
        {
            getModel().removeTreeModelListener(fCacheClearingListener);
        }
        super.uninstallUI(c);
    }

    /**
     * Overriding because caches must be cleared
     * @param model the model
     */
    @Override
    protected void setModel(TreeModel model)
    {
        // Cleared before the new model is set, so no entry computed for the old model outlives the
        // switch.
        clearCache();
        if (fCacheClearingListener != null && getModel() != null)
        {
            getModel().removeTreeModelListener(fCacheClearingListener);
        }
        super.setModel(model);
        if (fCacheClearingListener != null && model != null)
        {
            model.addTreeModelListener(fCacheClearingListener);
        }
    }

    private void clearCache()
    {
        fLastChildPathCache.clear();
    }

    @Override
    protected void completeUIInstall()
    {
        super.completeUIInstall();
    }

    private void invalidatePathBounds(Set<TreePath> affectedPaths)
    {
        for (TreePath path : affectedPaths)
        {
            // treeState caches row bounds. Invalidating a path makes it measure the new padded
            // height again.
            treeState.invalidatePathBounds(path);
        }
        // The total height may have changed, so the tree's preferred size is recomputed.
        updateSize();
    }

    /**
     * Overridden so that the horizontal piece of the link from the parent to
     * this node won't be drawn if this node is not visible.
     */
    @Override
    protected void paintHorizontalPartOfLeg(Graphics graphics,
                                            Rectangle clipBounds,
                                            Insets insets,
                                            Rectangle bounds,
                                            TreePath path,
                                            int row,
                                            boolean isExpanded,
                                            boolean hasBeenExpanded,
                                            boolean isLeaf)
    {
        if (isDisplayable(path))
        {
            super.paintHorizontalPartOfLeg(graphics, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
        }
    }

    /**
     * Overridden so that the vertical piece of the link from the parent to
     * this node won't be drawn if this node is not visible.
     */
    @Override
    protected void paintVerticalPartOfLeg(Graphics graphics,
                                          Rectangle clipBounds,
                                          Insets insets,
                                          TreePath path)
    {
        if (isDisplayable(path))
        {
            super.paintVerticalPartOfLeg(graphics, clipBounds, insets, path);
        }
    }

    /**
     * Returns the last displayable child path, cached until the model changes.
     */
    @Override
    protected TreePath getLastChildPath(TreePath path)
    {
        // Both a cache miss and a cached "no displayable child" come back as null; the second is
        // simply recomputed.
        TreePath lastChild = fLastChildPathCache.get(path);
        if (lastChild == null)
        {
            lastChild = calculateLastChildPath(path);
            fLastChildPathCache.put(path, lastChild);
        }
        return lastChild;
    }

    private TreePath calculateLastChildPath(TreePath path)
    {
        Object treeNode = path.getLastPathComponent();
        TreePath lastDisplayablePath = null;
        // Scans every child; the last displayable one found wins.
        for (int i = 0; i < (getDiffTreeModel()).getChildCount(treeNode); i++)
        {
            Object child = (getDiffTreeModel()).getChild(treeNode, i);
            TreePath childPath = path.pathByAddingChild(child);
            if (isDisplayable(childPath))
            {
                lastDisplayablePath = childPath;
            }
        }
        return lastDisplayablePath;
    }

    /**
     * Standard implementation doesn't accommodate for the fact that some trees might not display invisible nodes.
     * @param path the path which might be in the expand control
     * @param mouseX the X coordinate of the click
     * @param mouseY the Y coordinate of the click
     */
    @Override
    protected boolean isLocationInExpandControl(TreePath path, int mouseX, int mouseY)
    {
        // A hidden path, or one whose children are all hidden, is treated as having no expand
        // control to click.
        return super.isLocationInExpandControl(path, mouseX, mouseY) && isDisplayable(path) &&
                !getDiffTreeModel().areAllChildrenHidden(path);
    }

    /**
     * Paints the expand control only for displayable paths that have a displayable child.
     * @param path which path to consider for painting
     * @param row the row index of the path
     * @param isExpanded whether the path is expanded
     * @param hasBeenExpanded whether the path's children have been expanded or loaded
     * @param isLeaf whether the path represents a leaf node
     * @return whether or not to paint the expand control
     */
    @Override
    protected boolean shouldPaintExpandControl(TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded,
                                               boolean isLeaf)
    {
        // The displayability check is done first, so that hidden paths skip the remaining checks.
        return isDisplayable(path) && !getDiffTreeModel().areAllChildrenHidden(path) &&
                super.shouldPaintExpandControl(path, row, isExpanded, hasBeenExpanded, isLeaf);
    }


    /**
     * Convenience for the model's displayability check.
     */
    protected boolean isDisplayable(TreePath path)
    {
        return getDiffTreeModel().isDisplayable(path);
    }

    private DifferenceTreeModel getDiffTreeModel()
    {
        // Precondition: the tree's model is a DifferenceTreeModel; any other model fails this
        // cast.
        return (DifferenceTreeModel) getModel();
    }
}

/*
 * Tree UI that suppresses tree legs and expand controls for rows the DifferenceTreeModel marks as
 * not displayable. It also recomputes row bounds whenever ExtraRowHeightData reports rows whose
 * sub-comparison heights changed. For each parent it caches the path of the parent's last
 * displayable child, which the base class uses to decide where a vertical leg ends. The cache is
 * cleared when the model inserts, removes or restructures nodes, and when the model is replaced.
 * The model listener is created in installUI and moved from the old model to the new one in
 * setModel.
 */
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
 * Extended Tree UI that skips painting legs and expand controls for nodes that are not
 * displayable.
 */
public class RowHidingTreeUI extends PaddedNodeTreeUI {
    /**
     * Keyed by parent path. A parent with no displayable child is stored with a null value, which
     * looks the same as a cache miss, so that parent is recalculated on every lookup.
     */
    private final Map<TreePath, TreePath> fLastChildPathCache;

    private TreeModelListener fModelListener;

    public RowHidingTreeUI(ExtraRowHeightData extraRowHeightData) {
        super(extraRowHeightData);
        fLastChildPathCache = new HashMap<>();
        setHashColor(DiffTreeFactory.TREE_LINE_COLOR);

        // For every path reported here, the cached bounds are invalidated, and then the tree size
        // is recomputed once.
        extraRowHeightData.addListener(new ExtraRowHeightData.RowHeightsChangeListener() {
            @Override
            @ThreadCheck(access = OnlyEDT.class)
            public void heightsChanged(Set<TreePath> changedPaths) {
                invalidatePathBounds(changedPaths);
            }
        });
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        // Node value changes leave the cache alone. Insertions, removals and structure changes
        // clear it, because they can change which child is last.
        fModelListener = new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent e) {
            }

            @Override
            public void treeNodesInserted(TreeModelEvent e) {
                clearCache();
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent e) {
                clearCache();
            }

            @Override
            public void treeStructureChanged(TreeModelEvent e) {
                clearCache();
            }
        };
        tree.getModel().addTreeModelListener(fModelListener);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Reads the model through getModel(), so the listener is removed from the model this UI
        // currently holds.
        TreeModel model = getModel();
        if (fModelListener != null && model != null) {
            model.removeTreeModelListener(fModelListener);
        }
        fModelListener = null;
        super.uninstallUI(c);
    }

    @Override
    protected void setModel(TreeModel model) {
        TreeModel oldModel = getModel();
        if (fModelListener != null && oldModel != null) {
            oldModel.removeTreeModelListener(fModelListener);
        }
        // The cache holds paths from the old model, so it must be emptied before the new model is
        // installed. During super.installUI the listener is still null, so nothing is registered
        // here, and installUI adds the listener itself afterward, which avoids registering it
        // twice.
        clearCache();
        super.setModel(model);
        if (fModelListener != null && model != null) {
            model.addTreeModelListener(fModelListener);
        }
    }

    private void clearCache() {
        fLastChildPathCache.clear();
    }

    @Override
    protected void completeUIInstall() {
        super.completeUIInstall();

    }

    /**
     * treeState is the layout cache of BasicTreeUI. Invalidating each changed path makes the
     * layout cache measure that row again, and updateSize then applies the new total.
     */
    private void invalidatePathBounds(Set<TreePath> changes) {
        for (TreePath changed : changes) {
            treeState.invalidatePathBounds(changed);
        }

        updateSize();
    }

    @Override
    protected void paintHorizontalPartOfLeg(Graphics g,
                                            Rectangle clipBounds,
                                            Insets insets,
                                            Rectangle bounds,
                                            TreePath path,
                                            int row,
                                            boolean isExpanded,
                                            boolean hasBeenExpanded,
                                            boolean isLeaf) {
        // Rows that are not displayable get no horizontal leg, so a hidden row draws no connector
        // line.
        if (isDisplayable(path)) {
            super.paintHorizontalPartOfLeg(g,
                                           clipBounds,
                                           insets,
                                           bounds,
                                           path,
                                           row,
                                           isExpanded,
                                           hasBeenExpanded,
                                           isLeaf);
        }
    }

    @Override
    protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
        // Vertical legs are skipped as well for paths that are not displayable.
        if (isDisplayable(path)) {
            super.paintVerticalPartOfLeg(g, clipBounds, insets, path);
        }
    }

    @Override
    protected TreePath getLastChildPath(TreePath parent) {
        // Only parents whose last displayable child was found are served from the cache; a null
        // result falls through and is recomputed.
        TreePath result = fLastChildPathCache.get(parent);

        if (result == null) {
            result = calculateLastChildPath(parent);
            fLastChildPathCache.put(parent, result);
        }

        return result;
    }

    /**
     * Scans every child and keeps the last displayable one. For example, with children A
     * (displayable), B (hidden) and C (hidden), the result is A's path, so the vertical leg stops
     * at A. Each getChild call walks the children again, so the scan is quadratic in the child
     * count.
     */
    private TreePath calculateLastChildPath(TreePath parent) {
        final Object node = parent.getLastPathComponent();
        TreePath lastPath = null;
        for (int i = 0; i < getDiffTreeModel().getChildCount(node); ++i) {
            TreePath current = parent.pathByAddingChild(getDiffTreeModel().getChild(node, i));
            if (isDisplayable(current)) {
                lastPath = current;
            }
        }

        return lastPath;
    }

    @Override
    protected boolean isLocationInExpandControl(TreePath path, int mouseX, int mouseY) {
        // Matches shouldPaintExpandControl: a control that is not drawn must not react to clicks
        // either.
        if (!super.isLocationInExpandControl(path, mouseX, mouseY) || !isDisplayable(path)
                || getDiffTreeModel().areAllChildrenHidden(path)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean shouldPaintExpandControl(TreePath path,
                                               int row,
                                               boolean isExpanded,
                                               boolean hasBeenExpanded,
                                               boolean isLeaf) {
        return isDisplayable(path) && !getDiffTreeModel().areAllChildrenHidden(path)
                && super.shouldPaintExpandControl(path, row, isExpanded, hasBeenExpanded, isLeaf);
    }

    protected boolean isDisplayable(TreePath path) {
        return getDiffTreeModel().isDisplayable(path);
    }

    private DifferenceTreeModel getDiffTreeModel() {
        // This UI works only with a DifferenceTreeModel. Any other model makes this cast throw
        // ClassCastException.
        return (DifferenceTreeModel)getModel();
    }
}

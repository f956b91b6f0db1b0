package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;
import com.mathworks.comparisons.gui.hierarchical.util.KeyActionListener;
import com.mathworks.comparisons.gui.scrolling.ScrollAction;
import com.mathworks.comparisons.util.SetableChangeNotifier;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;

import sun.swing.SwingUtilities2;

/**
 * This extension intercepts user events.
 * By default, most user-initiated events are applied directly through the
 * BasicTreeUI and/or TreeSelectionModel, rather than through the JTree, so this
 * class overrides methods used for intercepting and handling those events.
 */

public class UserEventInterceptingTreeUI<S, T extends Difference<S>> extends RowHidingTreeUI
{
    /**
     * Mouse and key navigation report the chosen difference here and do not set the tree selection
     * directly.
     */
    private final SetableChangeNotifier<T> fCurrentDifferenceNotifier;
    /**
     * Expand and collapse requests go through this by difference, not through the tree's own
     * expansion.
     */
    private final Expandable<T> fExpandable;

    public UserEventInterceptingTreeUI(ExtraRowHeightData<?, ?> paddedNodeDimensions,
                                       SetableChangeNotifier<T> currentDifferenceNotifier,
                                       Expandable<T> expandable)
    {
        super(paddedNodeDimensions);
        fCurrentDifferenceNotifier = currentDifferenceNotifier;
        fExpandable = expandable;
    }

    /**
     * Maps keyCodes from keypresses to Runnables representing the action that
     * the key sequence is meant to trigger.
     */
    private Map<Integer, Runnable> createKeyActionMap()
    {
        Map<Integer, Runnable> actionMap = new HashMap<Integer, Runnable>(6);
        actionMap.put(KeyEvent.VK_DOWN, new NextRow());
        actionMap.put(KeyEvent.VK_UP, new PreviousRow());
        actionMap.put(KeyEvent.VK_RIGHT, new ExpandOrGotoChild());
        actionMap.put(KeyEvent.VK_LEFT, new CollapseOrGotoParent());
        actionMap.put(KeyEvent.VK_HOME, new FirstDisplayableRow());
        actionMap.put(KeyEvent.VK_END, new LastDisplayableRow());
        actionMap.put(KeyEvent.VK_PAGE_UP, new ScrollAction.PreviousPage(tree));
        actionMap.put(KeyEvent.VK_PAGE_DOWN, new ScrollAction.NextPage(tree));
        return actionMap;
    }

    /**
     * Intercepts mouse input and propagates logic to the current difference
     * notifier or Expandable 
     */
    @Override
    protected MouseListener createMouseListener()
    {
        return new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // Ignored events change neither focus nor the current difference.
                if (SwingUtilities2.shouldIgnore(e, tree)) {
                    return;
                }
                SwingUtilities2.adjustFocus(tree);

                // This may be null, for example on an empty tree; setSelectedDifference ignores a
                // null path.
                TreePath closestPath = getClosestPathForLocation(tree, e.getX(), e.getY());
                // If we've clicked on an expand control, we want to deviate from the default
                // behavior -- in that case, we propagate the expand command to the expandable.
                if (SwingUtilities.isLeftMouseButton(e) && isLocationInExpandControl(closestPath, e.getX(), e.getY()))
                {
                    handleExpandControlClick(closestPath, e.getX(), e.getY());
                }
                // Toggle-clicking a selected node clears the current difference.
                else if (isToggleSelectionEvent(e) && tree.isPathSelected(closestPath)) {
                    clearCurrentDifference();
                }
                // Otherwise the difference at the closest path becomes the current one.
                else
                {
                    setSelectedDifference(closestPath);
                }
            }
        };
    }

    @Override
    protected void handleExpandControlClick(TreePath path, int mouseX, int mouseY)
    {
        // The current expansion state of the tree picks the direction; the Expandable performs the
        // change.
        if (tree.isExpanded(path))
        {
            fExpandable.collapse(getDiffForPath(path));
        }
        else
        {
            fExpandable.expand(getDiffForPath(path));
        }
    }

    private void setSelectedDifference(TreePath path)
    {
        if (path == null)
        {
            return;
        }
        fCurrentDifferenceNotifier.set(getDiffForPath(path));
    }

    private T getDiffForPath(TreePath path)
    {
        // Unchecked cast: the difference on each node must be a T.
        return (T) DifferenceTreeModelUtils.getDiffTreeNode(path.getLastPathComponent()).getDiff();
    }

    private void clearCurrentDifference()
    {
        // Null means no difference is current.
        fCurrentDifferenceNotifier.set(null);
    }

    /**
     * Intercepts user events that would cause the command-selected node to
     * change or attempt to expand or collapse it.
     */
    @Override
    protected KeyListener createKeyListener()
    {
        return new KeyActionListener(createKeyActionMap());
    }

    private TreePath getSelectedPath()
    {
        // When nothing is selected, the lead row is -1 and this returns null.
        return getPathForRow(tree, getLeadSelectionRow());
    }

    private class NextRow implements Runnable
    {
        @Override
        public void run()
        {
            // With no selection the lead row is -1, so the search starts at row 0 and Down selects
            // the first displayable row.
            Transformer<Integer, Integer> moveDown = new MoveDown();
            TreePath nextPath = getFirstDisplayablePath(
                    moveDown.transform(getLeadSelectionRow()),
                    moveDown);
            setSelectedDifference(nextPath);
        }
    }

    private class PreviousRow implements Runnable
    {
        @Override
        public void run()
        {
            // With no selection the start is -2, the search ends at once and nothing is selected.
            Transformer<Integer, Integer> moveUp = new MoveUp();
            TreePath previousPath = getFirstDisplayablePath(
                    moveUp.transform(getLeadSelectionRow()),
                    moveUp);
            setSelectedDifference(previousPath);
        }
    }

    /**
     * Expands the selected row, or selects its first displayable child if it
     * is already expanded.
     */
    private class ExpandOrGotoChild implements Runnable
    {
        @Override
        public void run()
        {
            if (getLeadSelectionRow() < 0)
            {
                return;
            }
            // A collapsed row is expanded and stays selected; only an expanded row moves to its
            // child.
            if (!tree.isExpanded(getLeadSelectionRow()))
            {
                setDiffExpandedState(true, getDiffForPath(getSelectedPath()));
            }
            else
            {
                // -1 for a leaf or when no child is displayable.
                int newIndex = getFirstDisplayableChild();
                if (newIndex == -1)
                {
                    return;
                }
                setSelectedDifference(getPathForRow(tree, newIndex));
            }
        }
    }

    /**
     * Collapses the selected row, or selects its parent if it is not
     * expanded.
     */
    private class CollapseOrGotoParent implements Runnable
    {
        @Override
        public void run()
        {
            // With no selection, row -1 is not expanded, and getSelectedPath returns null and
            // stops below.
            if (tree.isExpanded(getLeadSelectionRow()))
            {
                setDiffExpandedState(false, getDiffForPath(getSelectedPath()));
            }
            else
            {
                TreePath parent = getSelectedPath();
                if (parent == null || parentIsInvisibleRootNode(parent))
                {
                    return;
                }
                setSelectedDifference(parent.getParentPath());
            }
        }

        private boolean parentIsInvisibleRootNode(TreePath parent)
        {
            // Example: with the root hidden, [root, A] has count 2, and its parent is the hidden
            // root, which must not be selected.
            return !tree.isRootVisible() && (parent.getPathCount() <= 2);
        }
    }

    private class FirstDisplayableRow implements Runnable
    {
        @Override
        public void run()
        {
            TreePath firstPath = getFirstDisplayablePath(0, new MoveDown());
            setSelectedDifference(firstPath);
        }
    }

    private class LastDisplayableRow implements Runnable
    {
        @Override
        public void run()
        {
            // An empty tree gives -1, so the search finds nothing and returns null.
            int lastRowCandidate = getRowCount(tree) - 1;
            TreePath lastPath = getFirstDisplayablePath(lastRowCandidate, new MoveUp());
            setSelectedDifference(lastPath);
        }
    }

    /**
     * Finds the first displayable path, using a transformer to keep
     * moving up or down through the ordered rows until an appropriate path is
     * found or the indices run out.
     *
     * @param startingIndex the first index to test for displayability
     * @param indexChange the Transformer used to change the candidate index
     * @return the first displayable path found, or null if no such path exists
     */
    private TreePath getFirstDisplayablePath(Integer startingIndex,
                                             Transformer<Integer, Integer> indexChange)
    {
        Integer row = startingIndex;
        // Stops at either end of the rows. The step of one keeps every row in between checked.
        while (row >= 0 && row < tree.getRowCount())
        {
            TreePath candidatePath = tree.getPathForRow(row);
            if (isDisplayable(candidatePath))
            {
                return candidatePath;
            }
            row = indexChange.transform(row);
        }
        return null;
    }

    private int getFirstDisplayableChild()
    {
        TreePath treePath = getSelectedPath();
        Object treeNode = treePath.getLastPathComponent();
        if (tree.getModel().isLeaf(treeNode))
        {
            return -1;
        }
        for (int i = 0; i < tree.getModel().getChildCount(treeNode); i++)
        {
            Object child = tree.getModel().getChild(treeNode, i);
            TreePath childPath = treePath.pathByAddingChild(child);
            if (isDisplayable(childPath))
            {
                // The parent is expanded whenever this runs, so a displayable child has a valid
                // row.
                return getRowForPath(tree,childPath);
            }
        }
        return -1;
    }

    private void setDiffExpandedState(boolean shouldExpand, T diff)
    {
        if (shouldExpand)
        {
            fExpandable.expand(diff);
        }
        else
        {
            fExpandable.collapse(diff);
        }
    }

    private static class MoveDown implements Transformer<Integer, Integer> {
        @Override
        public Integer transform(Integer index)
        {
            return index + 1;
        }
    }

    private static class MoveUp implements Transformer<Integer, Integer> {
        @Override
        public Integer transform(Integer index)
        {
            return index - 1;
        }
    }
}

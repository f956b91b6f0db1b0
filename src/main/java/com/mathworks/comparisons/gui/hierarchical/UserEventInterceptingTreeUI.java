/*
 * Replaces the default tree mouse and key handling so that selection and expansion go through the
 * comparison's own state rather than being changed on the tree here. Clicks and navigation keys
 * resolve a target TreePath, convert it to a LocationPath of DiffLocations and publish it through
 * the current-location notifier. Expand-control clicks and the right and left keys call the
 * Expandable with the node's DiffLocation. Row moves skip rows that isDisplayable rejects,
 * scanning in one direction with small row steppers until a displayable row or the edge of the
 * tree is reached.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.util.KeyActionListener;
import com.mathworks.comparisons.gui.scrolling.ScrollAction;
import com.mathworks.comparisons.util.SettableChangeNotifier;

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
 * The tree UI is responsible for mapping user events into actions on the tree.
 * Intercept some of the keys and clicks to act directly on the difference tree state.
 */
public class UserEventInterceptingTreeUI extends RowHidingTreeUI {

    /**
     * Receives every selection change made here; an empty location path clears the current
     * difference.
     */
    private final SettableChangeNotifier<LocationPath> fCurrentLocationNotifier;
    /**
     * Performs expand and collapse by diff location; in this class the tree's expansion state is
     * only read, never set.
     */
    private final Expandable<DiffLocation<?, ?>> fExpandable;

    public UserEventInterceptingTreeUI(final ExtraRowHeightData extraRowHeightData,
                                       final SettableChangeNotifier<LocationPath> currentLocationNotifier,
                                       final Expandable<DiffLocation<?, ?>> expandable) {
        super(extraRowHeightData);
        fCurrentLocationNotifier = currentLocationNotifier;
        fExpandable = expandable;
    }

    /**
     * The page actions capture the tree field, so this relies on being called once the UI has a
     * tree, as it is from createKeyListener.
     */
    private Map<Integer, Runnable> createKeyActionMap() {
        Map<Integer, Runnable> keyActionMap = new HashMap<>(6);
        keyActionMap.put(KeyEvent.VK_DOWN, new NextRow());
        keyActionMap.put(KeyEvent.VK_UP, new PreviousRow());
        keyActionMap.put(KeyEvent.VK_RIGHT, new ExpandOrGotoChild());
        keyActionMap.put(KeyEvent.VK_LEFT, new CollapseOrGotoParent());
        keyActionMap.put(KeyEvent.VK_HOME, new FirstDisplayableRow());
        keyActionMap.put(KeyEvent.VK_END, new LastDisplayableRow());
        keyActionMap.put(KeyEvent.VK_PAGE_UP, new ScrollAction.PreviousPage(tree));
        keyActionMap.put(KeyEvent.VK_PAGE_DOWN, new ScrollAction.NextPage(tree));
        return keyActionMap;
    }

    @Override
    protected MouseListener createMouseListener() {
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                // Events that SwingUtilities2 flags as ignorable for this tree are dropped before
                // focus is adjusted.
                if (SwingUtilities2.shouldIgnore(event, tree)) {
                    return;
                }
                SwingUtilities2.adjustFocus(tree);
                // The closest path is used, so a click below the last row still resolves to a row;
                // it is null when the tree has no rows.
                final TreePath nearestMatch = getClosestPathForLocation(tree, event.getX(),
                        event.getY());
                // Order matters: expand-control hits are checked first so clicking the toggle
                // never changes selection; a toggle-selection click on an already selected row
                // clears the current difference; any other press selects the nearest row.
                if (SwingUtilities.isLeftMouseButton(event) &&
                        isLocationInExpandControl(nearestMatch, event.getX(), event.getY())) {
                    handleExpandControlClick(nearestMatch, event.getX(), event.getY());
                } else if (isToggleSelectionEvent(event)
                        && tree.isPathSelected(nearestMatch)) {
                    clearCurrentDifference();
                } else {
                    setSelectedDifference(nearestMatch);
                }
            }
        };
    }

    /**
     * Expansion is routed through the Expandable by diff location rather than toggling the tree
     * path directly.
     */
    @Override
    protected void handleExpandControlClick(TreePath path, int mouseX, int mouseY) {
        if (tree.isExpanded(path)) {
            fExpandable.collapse(getLocationForPath(path));
        } else {
            fExpandable.expand(getLocationForPath(path));
        }
    }

    /**
     * Null paths, which navigation returns when it runs past the first or last displayable row,
     * are ignored so the current location stays unchanged.
     */
    private void setSelectedDifference(final TreePath treePath) {
        if (treePath == null) {
            return;
        }
        // Each path element is cast to DiffTreeNode, so every node on the path must be one.
        final LocationPath location = LocationUtils.getDiffLocationPath(treePath,
                node -> ((DiffTreeNode) node).getDiffLocation());
        fCurrentLocationNotifier.set(location);
    }

    private DiffLocation<?, ?> getLocationForPath(final TreePath treePath) {
        return DifferenceTreeModelUtils.getDiffTreeNode(treePath.getLastPathComponent()).getDiffLocation();
    }

    /**
     * Publishes the empty location path rather than null.
     */
    private void clearCurrentDifference() {
        fCurrentLocationNotifier.set(LocationUtils.empty());
    }

    @Override
    protected KeyListener createKeyListener() {
        return new KeyActionListener(createKeyActionMap());
    }

    /**
     * Row steppers passed to getFirstDisplayablePath; they do no bounds checking, which the scan
     * loop supplies.
     */
    private static class MoveUp implements Transformer<Integer, Integer> {
        @Override
        public Integer transform(final Integer row) {
            return row - 1;
        }
    }

    private static class MoveDown implements Transformer<Integer, Integer> {
        @Override
        public Integer transform(final Integer row) {
            return row + 1;
        }
    }

    private class NextRow implements Runnable {
        @Override
        public void run() {
            final MoveDown nextRowTransform = new MoveDown();
            // Starts one row below the lead row; with no selection the lead row is -1, so the scan
            // starts at row 0.
            TreePath nextPath = getFirstDisplayablePath(nextRowTransform.transform(getLeadSelectionRow()),
                    nextRowTransform);
            setSelectedDifference(nextPath);
        }
    }

    private class PreviousRow implements Runnable {
        @Override
        public void run() {
            final MoveUp previousRowTransform = new MoveUp();
            // With no selection the lead row -1 becomes -2, which fails the loop's range check, so
            // nothing is selected.
            TreePath previousPath = getFirstDisplayablePath(previousRowTransform.transform(getLeadSelectionRow()),
                    previousRowTransform);
            setSelectedDifference(previousPath);
        }
    }

    private class ExpandOrGotoChild implements Runnable {
        @Override
        public void run() {
            if (getLeadSelectionRow() < 0) {
                //No selection: normal key handling.
                return;
            }

            // A collapsed node is expanded; an expanded one moves selection to its first
            // displayable child, e.g. lead row 3 expanded with children at rows 4 and 5, where row
            // 4 is not displayable, selects row 5.
            if (!tree.isExpanded(getLeadSelectionRow())) {
                setDiffLocationExpandedState(true, getLocationForPath(getSelectedPath()));
            } else {
                int first = getFirstDisplayableChild();
                if (first == -1) {
                    return;//normal key handling
                }
                setSelectedDifference(getPathForRow(tree, first));
            }
        }
    }

    private class CollapseOrGotoParent implements Runnable {
        @Override
        public void run() {
            // With no selection the lead row is -1 and isExpanded(-1) is false, so the null check
            // below ends the handling.
            if (tree.isExpanded(getLeadSelectionRow())) {
                setDiffLocationExpandedState(false, getLocationForPath(getSelectedPath()));
            } else {
                TreePath currentSelection = getSelectedPath();
                if (currentSelection == null || parentIsInvisibleRootNode(currentSelection)) {
                    return; //Normal key handling/no parent to get.
                }
                setSelectedDifference(currentSelection.getParentPath());
            }
        }

        private boolean parentIsInvisibleRootNode(final TreePath currentSelection) {
            // With a hidden root, a path of length two is a top-level row whose parent is the
            // invisible root, so there is no visible parent to move to.
            return !tree.isRootVisible() && currentSelection.getPathCount() <= 2;
        }
    }

    private class FirstDisplayableRow implements Runnable {
        @Override
        public void run() {
            TreePath firstPath = getFirstDisplayablePath(0, new MoveDown());
            setSelectedDifference(firstPath);
        }
    }

    private class LastDisplayableRow implements Runnable {
        @Override
        public void run() {
            // Scans upward from the bottom row; in an empty tree the start row is -1 and the
            // result is null at once.
            TreePath lastPath = getFirstDisplayablePath(getRowCount(tree) - 1, new MoveUp());
            setSelectedDifference(lastPath);
        }
    }

    private TreePath getFirstDisplayablePath(Integer initialRow,
                                             final Transformer<Integer, Integer> nextRowFunction) {
        // Stops at the first displayable row, or returns null once the index leaves the range 0 to
        // row count minus one.
        for (Integer current = initialRow;
             current >= 0 && current < tree.getRowCount();
             current = nextRowFunction.transform(current)) {
            TreePath path = tree.getPathForRow(current);
            if (isDisplayable(path)) {
                return path;
            }
        }
        return null;
    }

    /**
     * Returns the row of the first displayable child in model order, or -1 when the selection is a
     * leaf or has no displayable child; it needs a selection, which the caller checks beforehand.
     */
    private int getFirstDisplayableChild() {
        final TreePath currentSelection = getSelectedPath();
        Object currentLeaf = currentSelection.getLastPathComponent();
        if (tree.getModel().isLeaf(currentLeaf)) {
            return -1;
        }
        // getRowForPath yields a child's row only while the parent is expanded, which the caller
        // has already confirmed.
        for (int i = 0; i < tree.getModel().getChildCount(currentLeaf); i++) {
            TreePath childPath = currentSelection.pathByAddingChild(tree.getModel().getChild(currentLeaf, i));
            if (isDisplayable(childPath)) {
                return getRowForPath(tree, childPath);
            }
        }
        return -1;
    }

    /**
     * Null when there is no lead selection row.
     */
    private TreePath getSelectedPath() {
        return getPathForRow(tree, getLeadSelectionRow());
    }

    private void setDiffLocationExpandedState(final boolean expanded, final DiffLocation<?, ?> location) {
        if (expanded) {
            fExpandable.expand(location);
        } else {
            fExpandable.collapse(location);
        }
    }
}

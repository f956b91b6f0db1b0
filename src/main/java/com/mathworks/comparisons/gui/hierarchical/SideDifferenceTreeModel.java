/*
 * Exposes an EntryTree as a Swing TreeModel for one comparison side. Each entry is wrapped in a
 * new DiffTreeNode, and the node's displayable flag is computed from its parent. Children are not
 * stored: every child query walks the entry tree's children through applyToNodeChildren, and the
 * walk stops early when the callback returns false, so each index or count lookup costs a scan.
 * Any change in the entry tree reaches listeners as one treeStructureChanged event rooted at the
 * root node. Because nodes are rebuilt on every call, getIndexOfChild matches children with equals
 * rather than identity.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.location.Entry;
import com.mathworks.comparisons.gui.hierarchical.location.EntryTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Model built on the structure of location trees == Leafs can be non-difference entries! Most
 * of this comes from the fact where the "getChild" on children is an array index (rather then a
 * key map).
 */
public class SideDifferenceTreeModel implements DifferenceTreeModel {
    private final ComparisonSide fComparisonSide;
    private final DeletionPredicate fIsDeletion;
    private final EntryTree fEntryTree;
    private final Collection<TreeModelListener> fListeners = new ArrayList<>();
    private final ChildDifferenceDisplayPredicate fChildDifferenceDisplayPredicate;

    /**
     * Constructs a difference tree model for this location tree.
     */
    public SideDifferenceTreeModel(EntryTree entryTree,
            ComparisonSide comparisonSide,
            DeletionPredicate isDeletion) {
        fEntryTree = entryTree;
        // Every entry-tree change becomes a full structure change, and views must then rebuild
        // their expansion and layout state.
        fEntryTree.addListener(this::fireTreeChangedEvent);
        fComparisonSide = comparisonSide;
        fIsDeletion = isDeletion;
        fChildDifferenceDisplayPredicate = new ChildDifferenceDisplayPredicate(fComparisonSide, fIsDeletion);
    }

    private void fireTreeChangedEvent() {
        for (TreeModelListener listener : fListeners) {
            // A new event is built for each listener. When the tree has no root, the event carries
            // a null path.
            TreeModelEvent event = null;
            if (getRoot() != null) {
                event = new TreeModelEvent(this, new TreePath(getRoot()));
            } else {
                event = new TreeModelEvent(this, (TreePath) null);
            }
            listener.treeStructureChanged(event);
        }
    }

    @Override
    public Object getRoot() {
        List<Entry<?, ?>> rootEntries = fEntryTree.getRoots();
        // Only zero or one root is supported. An empty tree gives a null root, and a single root
        // is always wrapped as displayable.
        if (rootEntries.size() > 1) {
            throw new IllegalStateException("The DiffTreeModel class cannot be used with "
                    + "location trees containing more than one root");
        }

        return rootEntries.isEmpty() ? null : new DiffTreeNode(rootEntries.get(0), true);
    }

    private void applyToNodeChildren(Object parent, Predicate<DiffTreeNode> function) {
        DiffTreeNode node = DifferenceTreeModelUtils.getDiffTreeNode(parent);
        // Each child becomes a fresh node whose displayability depends on this parent node. The
        // callbacks return false to stop the walk and true to keep going.
        fEntryTree.applyToChildren(node.getEntry(), (child) -> {
            return function.test(new DiffTreeNode(child, isChildDisplayable(child, node)));
        });
    }

    /**
     * When the parent is null, or the child belongs to a different comparison than its parent, the
     * child is shown if it is included for this side or is a deletion on it. A child in the same
     * comparison as its parent defers to ChildDifferenceDisplayPredicate. That predicate receives
     * the child's difference, its comparison's graph, the parent's difference and the parent's own
     * displayability.
     */
    private <U, V extends Difference<U> & Mergeable<U>> boolean isChildDisplayable(Entry<U, V> child, DiffTreeNode parent) {
        DiffLocation<U, V> childLocation = child.getDiffLocation();

        if (parent == null) {
            return child.getInclude(fComparisonSide)
                    || fIsDeletion.isDeletion(childLocation.getDifference(), fComparisonSide);
        }
        final DiffLocation<?, ?> parentLocation = parent.getDiffLocation();

        if (LocationUtils.areFromSameComparison(childLocation, parentLocation)) {
            return fChildDifferenceDisplayPredicate.isDisplayable(childLocation.getDifference(),
                    ComparisonUtils.getResultOrEmpty(childLocation.getComparison()).getDifferenceGraphModel(),
                    (V) parentLocation.getDifference(),
                    parent.isDisplayable());
        }

        return child.getInclude(fComparisonSide)
                || fIsDeletion.isDeletion(childLocation.getDifference(), fComparisonSide);
    }

    @Override
    public Object getChild(Object parent, final int index) {
        // The holder lets the anonymous predicate hand back its result. It stays null if index is
        // at or past the child count.
        final AtomicReference<Object> childRef = new AtomicReference<>(null);
        applyToNodeChildren(parent, new Predicate<DiffTreeNode>() {
            private int fCurrentIndex = 0;

            @Override
            public boolean test(DiffTreeNode diffTreeNode) {
                // For example, with index 2, children 0 and 1 only advance the counter, and child
                // 2 is stored and ends the walk.
                if (index == fCurrentIndex) {
                    childRef.set(diffTreeNode);
                    return false;
                }
                ++fCurrentIndex;
                return true;
            }
        });
        return childRef.get();
    }

    @Override
    public int getChildCount(Object parent) {
        final AtomicInteger count = new AtomicInteger(0);
        applyToNodeChildren(parent, (child) -> {
            count.incrementAndGet();
            return true;
        });
        return count.get();
    }

    @Override
    public boolean isLeaf(Object node) {
        final AtomicBoolean isLeaf = new AtomicBoolean(true);
        applyToNodeChildren(node, (child) -> {
            isLeaf.set(false);
            return false;
        });
        return isLeaf.get();
    }

    @Override
    public boolean areAllChildrenHidden(TreePath treePath) {
        Object snippet = DifferenceTreeModelUtils.getDiffTreeNode(treePath.getLastPathComponent())
                .getDiffLocation().getDifference().getSnippet(fComparisonSide);

        // A difference with no snippet on this side counts as having every child hidden, and no
        // child scan is made.
        if (snippet == null) {
            return true;
        }

        final AtomicBoolean allChildrenHidden = new AtomicBoolean(true);
        applyToNodeChildren(treePath.getLastPathComponent(), (child) -> {
            if (child.isDisplayable()) {
                allChildrenHidden.set(false);
                return false;
            }
            return true;
        });

        return allChildrenHidden.get();
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // Implemented as a no-op since DifferenceTree model is read-only
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // The returned position counts all children, hidden ones included, which matches what
        // getChild uses; -1 means the child was not found.
        final AtomicInteger index = new AtomicInteger(0);
        final AtomicBoolean found = new AtomicBoolean(false);
        final DiffTreeNode childNode = DifferenceTreeModelUtils.getDiffTreeNode(child);
        applyToNodeChildren(parent, (otherChild) -> {
            if (otherChild.equals(childNode)) {
                found.set(true);
                return false;
            }
            index.incrementAndGet();
            return true;
        });

        if (found.get()) {
            return index.get();
        } else {
            return -1;
        }
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        fListeners.add(listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        fListeners.remove(listener);
    }

    @Override
    public boolean isDisplayable(TreePath treePath) {
        // Reads the flag computed when the node was built, so the result reflects the parent chain
        // used at that time.
        return DifferenceTreeModelUtils.getDiffTreeNode(treePath.getLastPathComponent()).isDisplayable();
    }

    @Override
    public TreePath getTreePath(DiffLocation<?, ?> location, ComparisonSide side) {
        // The entry tree gives the entries from the location up to the root, and they are reversed
        // so the path runs from the root down.
        return convertToDiffTreeNodePath(Lists.reverse(fEntryTree.getReverseEntryPathForSide(location, side)));
    }

    @Override
    public TreePath getDisplayableTreePath(DiffLocation<?, ?> location) {
        ComparisonSide side = fComparisonSide;

        // A location deleted on this side does not exist here, so its path is looked up on the
        // deleted side instead.
        if (fIsDeletion.isDeletion(location.getDifference(), fComparisonSide)) {
            side = fIsDeletion.getDeleted();
        }

        return getTreePath(location, side);
    }

    private TreePath convertToDiffTreeNodePath(List<Entry<?, ?>> list) {
        if (list.isEmpty()) {
            return null;
        }

        ImmutableList.Builder<DiffTreeNode> treePathBuilder = new ImmutableList.Builder<>();
        DiffTreeNode parentNode = null;
        for (Entry<?, ?> entry : list) {
            // Built from the root down, so each node's displayability uses the node just built as
            // its parent; the first entry gets a null parent. An empty list gives a null path.
            DiffTreeNode diffTreeNode = new DiffTreeNode(entry, isChildDisplayable(entry, parentNode));
            treePathBuilder.add(diffTreeNode);
            parentNode = diffTreeNode;
        }

        return new TreePath(treePathBuilder.build().toArray());
    }

}

/*
 * Applies selection requests to a JTree. select turns the difference into a TreePath through the
 * transformer and makes it the tree's selection. clearSelection passes straight through to the
 * tree.
 */
package com.mathworks.comparisons.gui.hierarchical.selection;

import com.mathworks.comparisons.difference.Difference;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;

/**
 * Wrapper for {@link SelectableComponent} that works with a {@link JTree}
 */
public class TreeSelectableComponent<T extends Difference<?>> implements SelectableComponent<T> {

    private final Transformer<T, TreePath> fDiffToTreePath;
    private final JTree fJTree;

    public TreeSelectableComponent(Transformer<T, TreePath> diffToTreePath, JTree jTree) {
        fDiffToTreePath = diffToTreePath;
        fJTree = jTree;
    }

    @Override
    public void clearSelection() {
        fJTree.clearSelection();
    }

    @Override
    public void select(T difference) {
        TreePath displayableTreePath = fDiffToTreePath.transform(difference);
        // setSelectionPath replaces the whole selection rather than adding to it, so at most this
        // one path remains selected.
        fJTree.setSelectionPath(displayableTreePath);
    }
}

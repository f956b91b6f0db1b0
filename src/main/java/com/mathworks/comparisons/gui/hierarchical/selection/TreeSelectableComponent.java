/*
 * Adapts a JTree to SelectableComponent by mapping each location to a TreePath through the
 * supplied transformer.
 */
package com.mathworks.comparisons.gui.hierarchical.selection;

import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;

public class TreeSelectableComponent implements SelectableComponent<DiffLocation<?, ?>> {

    private final Transformer<DiffLocation<?, ?>, TreePath> fDiffToTreePath;
    private final JTree fJTree;

    public TreeSelectableComponent(Transformer<DiffLocation<?, ?>, TreePath> diffToTreePath, JTree jTree) {
        fDiffToTreePath = diffToTreePath;
        fJTree = jTree;
    }

    @Override
    public void clearSelection() {
        fJTree.clearSelection();
    }

    @Override
    public void select(DiffLocation<?, ?> location) {
        // setSelectionPath replaces any existing selection rather than adding to it, and by
        // default the tree expands collapsed ancestors so the selected node is viewable.
        fJTree.setSelectionPath(fDiffToTreePath.transform(location));
    }

}

/*
 * Scrolls a JTree so that a difference's node becomes visible. The difference is first mapped to a
 * TreePath by the supplied transformer. The tree then expands that path's parents and scrolls it
 * into view.
 */
package com.mathworks.comparisons.gui.hierarchical.selection;

import com.mathworks.comparisons.difference.Difference;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;

/**
 * Wrapper of {@link ScrollableComponent} for {@link JTree}
 *
 */
public class TreeScrollableComponent<T extends Difference<?>> implements ScrollableComponent<T> {

    private final Transformer<T, TreePath> fDiffToPathTransformer;
    private final JTree fJTree;

    public TreeScrollableComponent(Transformer<T, TreePath> diffToPathTransformer, JTree jTree) {
        fDiffToPathTransformer = diffToPathTransformer;
        fJTree = jTree;
    }

    @Override
    public void scrollToVisible(T difference) {
        // The path is whatever the transformer yields for this difference and this tree, such as a
        // DiffToDisplayablePath built for one comparison side.
        TreePath path = fDiffToPathTransformer.transform(difference);
        fJTree.scrollPathToVisible(path);
    }
}

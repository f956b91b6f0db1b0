/*
 * Adapts a JTree to ScrollableComponent. Each location is mapped to a TreePath by the supplied
 * transformer, and the tree then scrolls that path into view.
 */
package com.mathworks.comparisons.gui.hierarchical.selection;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;

public class TreeScrollableComponent<T extends Difference<?>> implements ScrollableComponent<DiffLocation<?, ?>> {

    private final Transformer<DiffLocation<?, ?>, TreePath> fLocationToPath;
    private final JTree fJTree;

    public TreeScrollableComponent(
            final Transformer<DiffLocation<?, ?>, TreePath> locationToPath,
            final JTree tree) {
        fLocationToPath = locationToPath;
        fJTree = tree;
    }

    @Override
    public void scrollToVisible(final DiffLocation<?, ?> location) {
        // JTree.scrollPathToVisible expands the path's parents before scrolling, takes effect only
        // inside a JScrollPane, and does nothing for a null path.
        fJTree.scrollPathToVisible(fLocationToPath.transform(location));
    }

}

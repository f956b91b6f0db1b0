/*
 * Applies expand and collapse to a Swing JTree once per comparison side. For each side, the tree
 * model maps the difference location to that side's TreePath, and the JTree expands or collapses
 * that path. With an empty side list, neither call does anything.
 */
package com.mathworks.comparisons.gui.hierarchical.expansion;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.gui.hierarchical.DifferenceTreeModel;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;

import javax.swing.JTree;

public class DiffTreeExpandable implements Expandable<DiffLocation<?, ?>> {
    private final JTree fJTree;
    private final DifferenceTreeModel fDifferenceTreeModel;
    private final Iterable<? extends ComparisonSide> fComparisonSides;
    
    public DiffTreeExpandable(JTree jTree, DifferenceTreeModel differenceTreeModel, Iterable<? extends ComparisonSide> comparisonSides) {
        fJTree = jTree;
        fDifferenceTreeModel = differenceTreeModel;
        fComparisonSides = comparisonSides;
    }
    
    @Override
    public void expand(DiffLocation<?, ?> toExpand) {
        for (ComparisonSide side : fComparisonSides) {
            // JTree.expandPath expands the node at the path and makes it viewable, so each side's
            // copy of the location is shown.
            fJTree.expandPath(fDifferenceTreeModel.getTreePath(toExpand, side));
        }
    }

    @Override
    public void collapse(DiffLocation<?, ?> toCollapse) {
        for (ComparisonSide side : fComparisonSides) {
            // JTree.collapsePath collapses the node at each side's path and leaves that node
            // viewable.
            fJTree.collapsePath(fDifferenceTreeModel.getTreePath(toCollapse, side));
        }
    }
}

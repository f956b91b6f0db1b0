/*
 * Turns the expand and collapse of a difference into JTree path expansion and collapse, once for
 * each comparison side given. Each side's tree path is built by DifferenceTreeModelUtils from the
 * current graph model and the deletion predicate.
 */
package com.mathworks.comparisons.gui.hierarchical.expansion;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.gui.hierarchical.DifferenceTreeModelUtils;

import javax.swing.JTree;

/**
 * Expands and collapses the tree paths of a difference in a JTree for each comparison side.
 */
public class DiffTreeExpandable<T extends Difference<?>> implements Expandable<T> {

    /**
     * Not final, so setDifferenceGraphModel can replace it; later calls build paths from the new
     * model, and paths already expanded are left unchanged.
     */
    private HierarchicalSideGraphModel<T> fDifferenceGraphModel;
    private final JTree fJTree;
    private final Iterable<? extends ComparisonSide> fComparisonSides;
    private final DeletionPredicate<T> fDeletionPredicate;

    public DiffTreeExpandable(HierarchicalSideGraphModel<T> differenceGraphModel, JTree jTree,
                              Iterable<? extends ComparisonSide> sides, DeletionPredicate<T> deletionPredicate) {
        fDifferenceGraphModel = differenceGraphModel;
        fJTree = jTree;
        fComparisonSides = sides;
        fDeletionPredicate = deletionPredicate;
    }

    public void setDifferenceGraphModel(HierarchicalSideGraphModel<T> differenceGraphModel) {
        fDifferenceGraphModel = differenceGraphModel;
    }

    @Override
    public void expand(T difference) {
        for (ComparisonSide side : fComparisonSides) {
            // Every side's path is expanded in turn. With an empty side collection the tree is not
            // touched.
            fJTree.expandPath(DifferenceTreeModelUtils.getDisplayableTreePath(fDifferenceGraphModel,
                    difference, side, fDeletionPredicate));
        }
    }

    @Override
    public void collapse(T difference) {
        for (ComparisonSide side : fComparisonSides) {
            // Collapse builds paths the same way as expand, so a difference expanded under one
            // model is only collapsed on the same paths if the model has not been replaced in
            // between.
            fJTree.collapsePath(DifferenceTreeModelUtils.getDisplayableTreePath(fDifferenceGraphModel,
                    difference, side, fDeletionPredicate));
        }
    }
}

/*
 * Maps a difference to the TreePath to display for it on one comparison side. It does this by
 * calling DifferenceTreeModelUtils.getDisplayableTreePath with the current graph model, the fixed
 * side and the deletion predicate. The side and predicate are set once in the constructor. Only
 * the graph model can be replaced afterwards.
 */
package com.mathworks.comparisons.gui.hierarchical.selection;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.gui.hierarchical.DifferenceTreeModelUtils;

import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;

/**
 * Transforms a difference to its corresponding displayable treepath on the given comparison side
 *
 * @see DifferenceTreeModelUtils#getDisplayableTreePath
 *
 */
public final class DiffToDisplayablePath<T extends Difference<?>> implements Transformer<T, TreePath> {
    /**
     * Not final so setDifferenceGraphModel can swap it. Each later transform call reads whichever
     * model is current.
     */
    private HierarchicalSideGraphModel<T> fDifferenceGraphModel;
    private final ComparisonSide fComparisonSide;
    private final DeletionPredicate<T> fDeletionPredicate;

    public DiffToDisplayablePath(HierarchicalSideGraphModel<T> differenceGraphModel, ComparisonSide comparisonSide, DeletionPredicate<T> deletionPredicate) {
        fDifferenceGraphModel = differenceGraphModel;
        fComparisonSide = comparisonSide;
        fDeletionPredicate = deletionPredicate;
    }

    public void setDifferenceGraphModel(HierarchicalSideGraphModel<T> differenceGraphModel) {
        fDifferenceGraphModel = differenceGraphModel;
    }

    @Override
    public TreePath transform(T difference) {
        // The path is recomputed on every call and nothing is cached, so results follow a model
        // swap immediately.
        return DifferenceTreeModelUtils.getDisplayableTreePath(fDifferenceGraphModel, difference, fComparisonSide, fDeletionPredicate);
    }
}

/*
 * Decides, for two-way merges, whether a difference is part of a uniform subtree, meaning one
 * where every node is a deletion or every node exists only on its target side. It extends
 * BaseMergeHierarchyUtil with all values of Side and a two-way deletion predicate, and builds its
 * checks from the inherited checkNodes, getNodeAndDescendants and sibling helpers. A static
 * factory lets callers build one instance per graph.
 */
package com.mathworks.comparisons.gui.hierarchical.util;

import com.mathworks.comparisons.compare.two.TwoWayTargetDeletionPredicate;
import com.mathworks.comparisons.difference.BaseMergeHierarchyUtil;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.HierarchicalDiffUtilFactory;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.util.Side;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections15.Predicate;

/**
 * merge hierarchy utilities for 2-way comparisons
 */
public class TwoWayMergeHierarchyUtil<S, T extends Difference<S> & Mergeable<S>> extends BaseMergeHierarchyUtil<S, T> {

    private final HierarchicalSideGraphModel<T> fGraphModel;

    public TwoWayMergeHierarchyUtil(HierarchicalSideGraphModel<T> graphModel) {
        super(SideUtil.allSidesOf(Side.class), new TwoWayTargetDeletionPredicate<S, T>(), graphModel);
        fGraphModel = graphModel;
    }

    @Override
    public boolean isAndAllDescendantsAreHomogeneous(T difference) {
        // Either kind of uniformity is enough; the deletion check is tried first.
        return isAndAllDescendantsAreDeletions(difference) || isAndAllDescendantsOnlyExistonOneSide(difference);
    }

    private boolean isAndAllDescendantsOnlyExistonOneSide(T difference) {
        Predicate<T> predicate = new Predicate<T>() {
            @Override
            public boolean evaluate(T difference) {
                return existsInTargetAndOnlyExistsOnOneSide(difference);
            }
        };
        // Applies the one-side predicate to the difference together with its descendants through
        // the inherited checkNodes.
        return checkNodes(getNodeAndDescendants(difference), predicate);
    }

    @Override
    protected boolean existsInTargetAndOnlyExistsOnOneSide(T difference) {
        ComparisonSide targetSide = difference.getTargetSnippetChoice();
        // Lists all sides and removes the target, leaving the opposite side of the two-way
        // comparison at index 0.
        List<ComparisonSide> otherSide = new ArrayList<ComparisonSide>(SideUtil.allOf(Side.class));
        otherSide.remove(targetSide);
        ComparisonSide singleOtherSide = otherSide.get(0);
        return difference.getSnippet(targetSide) != null && difference.getSnippet(singleOtherSide) == null;
    }

    @Override
    public boolean isChildOfAndPartOfHomogeneousHierarchy(T difference) {
        // A difference counts if its parent's hierarchy is either one-side-only or made of
        // deletions; the one-side test runs first.
        return isChildOfAndPartOfHierarchyThatOnlyExistsOnOneSide(difference) || isChildOfAndPartOfDeletionHierarchy(difference);
    }

    private boolean isChildOfAndPartOfDeletionHierarchy(T difference) {
        Predicate<T> predicate = new Predicate<T>() {
            @Override
            public boolean evaluate(T difference) {
                return isDeletion(difference);
            }
        };
        // A root has no parent or siblings to check. Instead the root must have no source on its
        // target side, and every root in the graph must satisfy the deletion predicate.
        if (getParent(difference) == null) { // root node
            return difference.getSource(difference.getTargetSnippetChoice()) == null && checkNodes(fGraphModel.getRoots(), predicate);
        } else {
            // Delegates to the inherited check, which applies the deletion predicate to the parent
            // and siblings of this difference.
            return satisfiedByNodeParentAndSiblings(difference, predicate);
        }
    }

    /**
     * create a {@link HierarchicalDiffUtilFactory} that will create {@link TwoWayMergeHierarchyUtil}
     * @return a factory creating {@link TwoWayMergeHierarchyUtil} instances
     * @param <U> snippet type
     * @param <V> difference type
     */
    public static <U, V extends TwoSourceDifference<U>> HierarchicalDiffUtilFactory<V> getFactory() {
        // Each create call returns a new util bound to the graph passed in, so no state is shared
        // between graphs.
        return new HierarchicalDiffUtilFactory<V>() {
            @Override
            public HierarchicalDiffUtil<V> create(HierarchicalSideGraphModel<V> graph) {
                return new TwoWayMergeHierarchyUtil<>(graph);
            }
        };
    }
}

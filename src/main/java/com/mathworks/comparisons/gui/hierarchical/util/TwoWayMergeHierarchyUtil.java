/*
 * Decides homogeneity for two-way merge hierarchies. A difference counts as homogeneous when it
 * and its descendants are all deletions, or when all of them exist on their target side with
 * nothing on the other side. The inherited helpers are set up with every Side value and a two-way
 * deletion predicate, and the one-sided test is overridden here.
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
import com.mathworks.comparisons.util.Side;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections15.Predicate;

public class TwoWayMergeHierarchyUtil<S, T extends Difference<S> & Mergeable<S>> extends BaseMergeHierarchyUtil<S, T> {
    private final HierarchicalSideGraphModel<T> fGraphModel;

    public TwoWayMergeHierarchyUtil(final HierarchicalSideGraphModel<T> graphModel) {
        super(SideUtil.allSidesOf(Side.class), new TwoWayTargetDeletionPredicate(), graphModel);
        fGraphModel = graphModel;
    }

    @Override
    public boolean isAndAllDescendantsAreHomogeneous(final T diff) {
        // The deletion check runs first, and the one-sided walk over the descendants runs only
        // when it fails.
        return isAndAllDescendantsAreDeletions(diff) || isAndAllDescendantsOnlyExistonOneSide(diff);
    }

    private boolean isAndAllDescendantsOnlyExistonOneSide(final T diff) {
        Predicate<T> existsOnOneSide = new Predicate<T>() {
            @Override
            public boolean evaluate(final T node) {
                return existsInTargetAndOnlyExistsOnOneSide(node);
            }
        };
        return checkNodes(getNodeAndDescendants(diff), existsOnOneSide);
    }

    @Override
    protected boolean existsInTargetAndOnlyExistsOnOneSide(final T diff) {
        // The other side is the first entry left after the target side is removed from the list of
        // all Side values. The check holds only when the target snippet is present and the other
        // side's snippet is null, so a difference with snippets on both sides fails.
        final ComparisonSide targetSnippetChoice = diff.getTargetSnippetChoice();
        final List<ComparisonSide> sides = new ArrayList<>(SideUtil.allOf(Side.class));
        sides.remove(targetSnippetChoice);
        final ComparisonSide otherSide = sides.get(0);
        return diff.getSnippet(targetSnippetChoice) != null && diff.getSnippet(otherSide) == null;
    }

    @Override
    public boolean isChildOfAndPartOfHomogeneousHierarchy(final T diff) {
        return isChildOfAndPartOfHierarchyThatOnlyExistsOnOneSide(diff) ||
               isChildOfAndPartOfDeletionHierarchy(diff);
    }

    private boolean isChildOfAndPartOfDeletionHierarchy(final T diff) {
        Predicate<T> isDeletion = new Predicate<T>() {
            @Override
            public boolean evaluate(final T node) {
                return isDeletion(node);
            }
        };
        // A root has no parent, so it qualifies only when it has no source on its target side and
        // every root of the graph passes the deletion check. Other differences go to
        // satisfiedByNodeParentAndSiblings with the same deletion test.
        if (getParent(diff) == null) {
            return diff.getSource(diff.getTargetSnippetChoice()) == null &&
                   checkNodes(fGraphModel.getRoots(), isDeletion);
        } else {
            return satisfiedByNodeParentAndSiblings(diff, isDeletion);
        }
    }

    /**
     * Each create call on the returned factory builds a new util for the graph model it is given.
     */
    public static HierarchicalDiffUtilFactory getFactory() {
        return new TwoWayHierarchicalDiffUtilFactory();
    }

    private static class TwoWayHierarchicalDiffUtilFactory implements HierarchicalDiffUtilFactory {

        @Override
        public <U, V extends Difference<U> & Mergeable<U>> HierarchicalDiffUtil<V> create(HierarchicalSideGraphModel<V> graphModel) {
            return new TwoWayMergeHierarchyUtil<>(graphModel);
        }
    }

}

package com.mathworks.comparisons.gui.hierarchical.util;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections15.Transformer;

/**
 * Common utilities for identifying-related and locating-related methods.
 */
public class TargetTableUtils {

    // Private constructor to prevent instantiation
    private TargetTableUtils() {

    }

    /**
     * run the transformer on each direct child to show for a Difference, stopping as soon as it returns false
     *
     * @param difference The difference to check
     * @param graph      the given Difference's graph model
     * @param deletionPredicate predicate to determine if target difference is deletion
     * @param transformer action to run on each child; returning false stops the iteration
     * @param <S>        The snippet type
     * @param <T>        the difference type
     */
    public static <S, T extends Difference<S> & Mergeable<S>> void runOnChildrenToShow(final T difference, final HierarchicalSideGraphModel<T> graph, TargetDeletionPredicate<S, T> deletionPredicate, Transformer<T, Boolean> transformer) {
        // Returns early once the transformer yields false; later children are not visited.
        Iterable<T> children = graph.getChildren(difference);
        for (T d : children) {
            // A child is shown only under its target parent, so a child with several parents
            // appears under just one. The short-circuit means the transformer runs only for
            // children that are shown.
            if (difference.equals(getTargetParentDifference(d, graph, deletionPredicate)) && !transformer.transform(d)) {
                return;
            }
        }
    }

    /**
     * retrieve the list of the direct children to show for a Difference
     *
     * @param difference The difference to check
     * @param graph      the given Difference's graph model
     * @param deletionPredicate predicate to determine if target difference is deletion
     * @param <S>        The snippet type
     * @param <T>        the difference type
     * @return the list of children
     */
    public static <S, T extends Difference<S> & Mergeable<S>> List<T> getChildrenToShow(final T difference, final HierarchicalSideGraphModel<T> graph, TargetDeletionPredicate<S, T> deletionPredicate) {
        // The transformer always returns true, so every shown child is collected in the graph's
        // child order.
        final List<T> childrenToShow = new ArrayList<T>();
        Transformer<T, Boolean> transformer = new Transformer<T, Boolean>() {
            @Override
            public Boolean transform(T difference) {
                childrenToShow.add(difference);
                return true;
            }
        };
        runOnChildrenToShow(difference, graph, deletionPredicate, transformer);
        return childrenToShow;
    }

    /**
     * get target parent {@link Difference} of the given {@link Difference}
     *
     * @param difference given difference
     * @param graphModel given graph model
     * @param deletionPredicate predicate to determine if target difference is deletion
     * @param <S>        root snippet type
     * @param <T>        difference type
     * @return target parent {@link Difference}
     */
    public static <S, T extends Difference<S> & Mergeable<S>> T getTargetParentDifference(T difference, HierarchicalSideGraphModel<T> graphModel, TargetDeletionPredicate<S, T> deletionPredicate) {
        // Non-deletions use the parent on the target snippet side; deletions use the parent on the
        // side reported as deleted.
        final ComparisonSide side;
        if (!deletionPredicate.isDeletion(difference)) {
            side = difference.getTargetSnippetChoice();
        } else {
            side = deletionPredicate.getDeleted(difference);
        }
        return graphModel.getParent(difference, side);
    }
}

package com.mathworks.comparisons.gui.hierarchical.util;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections15.Transformer;

/**
 * Utility methods useful for displaying tables that visualize target side differences
 */
public class TargetTableUtils {

    private TargetTableUtils() { }

    /**
     * In some cases, such as when displaying merge actions, we don't want to display
     * all children of a difference that can be shown without it being in conflict.
     * Here we run the given action on just the children that should be displayed,
     * stopping as soon as the action returns false.
     *
     * This currently applies when a parent or child difference is in conflict.
     * Specifically when a child difference is in conflict, only child differences with
     * the same snippet parent (either target or deleted) are relevant and should be shown.
     * Similarly when the parent difference is in conflict, only children with the same
     * parent should be shown.
     *
     * @param difference Difference whose children are considered
     * @param model Relevant side graph model
     * @param predicate Target deletion predicate
     * @param userAction The action to run if the children should be added to the table
     * @param <S> The snippet type of the difference object
     * @param <T> The difference type
     */
    public static <S, T extends Difference<S> & Mergeable<S>>
    void runOnChildrenToShow(final T difference, final HierarchicalSideGraphModel<T> model,
                             final TargetDeletionPredicate predicate,
                             final Transformer<T, Boolean> userAction) {
        // Children are visited in the order the model returns them.
        for (final T child : model.getChildren(difference)) {
            // A child is kept only if its own parent on its target side, or on its deleted side
            // for a deletion, is this difference. A child with no parent on that side never
            // matches.
            if (difference.equals(getTargetParentDifference(child, model, predicate))) {
                // Returning false stops the scan, and the remaining children are not visited.
                if (!userAction.transform(child)) {
                    break;
                }
            }
        }
    }

    /**
     * In some cases, such as when displaying merge actions, we don't want to display
     * all children of a difference that can be shown without it being in conflict.
     * Here we calculate and return just the children that should be displayed.
     *
     * This currently applies when a parent or child difference is in conflict.
     * Specifically when a child difference is in conflict, only child differences with
     * the same snippet parent (either target or deleted) are relevant and should be shown.
     * Similarly when the parent difference is in conflict, only children with the same
     * parent should be shown.
     *
     * @param difference Difference whose children are considered
     * @param model Relevant side graph model
     * @param predicate Target deletion predicate
     * @param <S> The snippet type of the difference object
     * @param <T> The difference type
     * @return Children of this difference that should be shown in a table
     */
    public static <S, T extends Difference<S> & Mergeable<S>>
    List<T> getChildrenToShow(final T difference, final HierarchicalSideGraphModel<T> model,
                              final TargetDeletionPredicate predicate) {
        // A new list, empty when no child matches.
        final List<T> childrenToShow = new ArrayList<>();
        runOnChildrenToShow(difference, model, predicate,
                            new Transformer<T, Boolean>() {
                                 @Override
                                 public Boolean transform(T child) {
                                     childrenToShow.add(child);
                                     // Always continuing, so every matching child is collected.
                                     return true;
                                 }
                            });
        return childrenToShow;
    }

    /**
     * Calculate the parent location for a given difference in a three or two way compare
     *
     * @param diff Difference to calculate parent location for
     * @param predicate Target deletion predicate
     * @param fallOverLocation Location to return if there is no valid parent difference
     * @param <S> Base difference snippet type
     * @param <T> Difference type
     * @return Difference parent location or fall over if no valid location exist
     */
    public static <S, T extends Difference<S> & Mergeable<S>>
    DiffLocation<?, ?> getTargetParentLocation(final DiffLocation<S, T> diff,
                                               final TargetDeletionPredicate predicate,
                                               final Function<MergeDiffComparison<?, ?>, DiffLocation<?, ?>> fallOverLocation) {
        DiffResult<S, T> diffResult = ComparisonUtils.getResultOrEmpty(diff.getComparison());
        // The parent is looked up in the graph model of the comparison's own result, not in a
        // model passed by the caller.
        T parent = getTargetParentDifference(diff.getDifference(), diffResult.getDifferenceGraphModel(), predicate);
        // A found parent is placed in the same comparison as diff. Only when no parent exists is
        // the fallback applied to that comparison.
        return parent != null ?
               new DiffLocation<>(parent, diff.getComparison()) :
               fallOverLocation.apply(diff.getComparison());
    }

    /**
     * Parent of the difference on its target side, or on its deleted side if it is a deletion
     */
    private static <S, T extends Difference<S> & Mergeable<S>>
    T getTargetParentDifference(final T difference, final HierarchicalSideGraphModel<T> model,
                                final TargetDeletionPredicate predicate) {
        // Non-deletions use the side the target snippet comes from. Deletions use the side the
        // predicate reports as deleted.
        ComparisonSide side = !predicate.isDeletion(difference) ?
                              difference.getTargetSnippetChoice() :
                              predicate.getDeleted(difference);
        return model.getParent(difference, side);
    }

}

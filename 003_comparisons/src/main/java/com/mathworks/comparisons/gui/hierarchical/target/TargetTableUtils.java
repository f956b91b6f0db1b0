package com.mathworks.comparisons.gui.hierarchical.target;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

public class TargetTableUtils {
    // Hide utility class constructor
    private TargetTableUtils() {
    }

    /**
     * Returns the snippet a target table should show for a difference.
     *
     * @param difference The difference to query for snippets.
     * @param predicate The predicate that checks if the difference is a deletion.
     * @param <S> The snippet type.
     * @param <T> The difference type.
     * @return The snippet on the side given by getDeleted(difference) if the difference is a deletion, otherwise getTargetSnippet().
     */
    public static <S, T extends Difference<S> & Mergeable<S>> S getTargetSnippetToShow(T difference, TargetDeletionPredicate<S, T> predicate) {
        // For a deletion, the snippet comes from the side the predicate reports as deleted.
        // Otherwise the difference's target snippet is shown.
        return predicate.isDeletion(difference) ? difference.getSnippet(predicate.getDeleted(difference)) :
                 difference.getTargetSnippet();

    }

    /**
     * Returns the side a target table should show for a difference.
     *
     * @param difference The difference to query.
     * @param predicate The predicate that checks if the difference is a deletion.
     * @param <S> The snippet type.
     * @param <T> The difference type.
     * @return The side getDeleted(difference) corresponds to if difference is a deletion, otherwise side.
     */
    public static <S, T extends Difference<S> & Mergeable<S>> ComparisonSide getTargetSideToShow(T difference, TargetDeletionPredicate<S, T> predicate, ComparisonSide side) {
        // The caller's side is returned unchanged unless the predicate reports a deletion. In that
        // case the deleted side wins, so both helpers agree for the same difference.
        return predicate.isDeletion(difference) ? predicate.getDeleted(difference) : side;

    }

}

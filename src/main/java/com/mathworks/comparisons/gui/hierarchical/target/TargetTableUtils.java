/*
 * Picks what a target column shows for a difference. When the predicate reports a deletion, the
 * snippet and side come from the side it names as deleted; otherwise they are the target snippet
 * and the given default side.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

public class TargetTableUtils {

    private TargetTableUtils() {
    }

    public static <S, T extends Difference<S> & Mergeable<S>> S getTargetSnippetToShow(final T difference,
                                                                                       final TargetDeletionPredicate predicate) {
        // For example, a deletion whose deleted side is the left shows the left snippet rather
        // than the target snippet.
        return predicate.isDeletion(difference) ? difference.getSnippet(predicate.getDeleted(difference)) :
            difference.getTargetSnippet();
    }

    public static <S, T extends Difference<S> & Mergeable<S>> ComparisonSide getTargetSideToShow(final T difference,
                                                                                                 final TargetDeletionPredicate predicate,
                                                                                                 final ComparisonSide defaultTargetSide) {
        // It makes the same predicate test as getTargetSnippetToShow, so the side and snippet
        // shown agree for the same difference.
        return predicate.isDeletion(difference) ? predicate.getDeleted(difference) : defaultTargetSide;
    }
}

/*
 * Treats a mergeable three-way difference as a target deletion when its target snippet is null,
 * and picks which source side to report as deleted.
 */
package com.mathworks.comparisons.compare.three;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;

public class ThreeWayTargetDeletion implements TargetDeletionPredicate {

    /**
     * A difference represents a target deletion if target snippet is non-existent.
     */
    @Override
    public <S, T extends Difference<S> & Mergeable<S>> boolean isDeletion(final T difference) {
        return difference.getTargetSnippet() == null;
    }

    @Override
    public <S, T extends Difference<S> & Mergeable<S>> ComparisonSide getDeleted(final T difference) {
        // Sides are tried in the order MINE, THEIRS, BASE, and the first with a non-null snippet
        // wins; with MINE null and THEIRS present, the result is THEIRS.
        if (difference.getSnippet(ThreeWaySourceChoice.MINE) != null) {
            return ThreeWaySourceChoice.MINE;
        } else if (difference.getSnippet(ThreeWaySourceChoice.THEIRS) != null) {
            return ThreeWaySourceChoice.THEIRS;
        } else {
            // BASE is the fallback when neither MINE nor THEIRS has a snippet, and it is returned
            // without checking its own snippet.
            return ThreeWaySourceChoice.BASE;
        }
    }
}

/*
 * Treats a mergeable three-way difference as a deletion when its merge target has no snippet. It
 * then picks which source side the deleted content is reported from.
 */
package com.mathworks.comparisons.compare.three;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;

public class ThreeWayTargetDeletion<S, T extends Difference<S> & Mergeable<S>> implements TargetDeletionPredicate<S, T> {
    @Override
    public boolean isDeletion(final T aDifference) {
        return aDifference.getTargetSnippet() == null;
    }

    @Override
    public ComparisonSide getDeleted(final T aDifference) {
        // Checks MINE first, then THEIRS, then falls back to BASE. For example, if MINE is null
        // and THEIRS is present, the result is THEIRS. If both are null, BASE is returned even
        // when its snippet is null too.
        if (aDifference.getSnippet(ThreeWaySourceChoice.MINE) != null) {
            return ThreeWaySourceChoice.MINE;
        } else if (aDifference.getSnippet(ThreeWaySourceChoice.THEIRS) != null) {
            return ThreeWaySourceChoice.THEIRS;
        } else {
            return ThreeWaySourceChoice.BASE;
        }
    }
}

package com.mathworks.comparisons.compare.two;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.util.Side;

public class TwoWayTargetDeletionPredicate implements TargetDeletionPredicate {

    /**
     * In two way merge, a difference represents a target deletion if target snippet is non-existent.
     */
    @Override
    public <S, T extends Difference<S> & Mergeable<S>> boolean isDeletion(final T difference) {
        return difference.getTargetSnippet() == null;
    }

    /**
     * Returns the left side if it has a snippet, otherwise the right side.
     *
     * Presumes that the only valid target sides are Side.LEFT and Side.RIGHT.
     *
     * @param difference The difference with a deleted side.
     * @return the deleted side.
     */
    @Override
    public <S, T extends Difference<S> & Mergeable<S>> ComparisonSide getDeleted(final T difference) {
        // Left wins when both sides hold a snippet. Right is returned when neither does, so the
        // result is never null.
        return difference.getSnippet(Side.LEFT) != null ? Side.LEFT : Side.RIGHT;
    }
}

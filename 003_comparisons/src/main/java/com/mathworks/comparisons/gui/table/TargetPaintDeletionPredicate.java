package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

import org.apache.commons.collections15.Predicate;

/**
 * If the target {@code ComparisonSide} should be treated as a deletion
 * according to the {@code TargetDeletionPredicate}, returns {@code true}
 * and returns {@code false} otherwise.
 *
 * @see Difference
 * @see Mergeable
 * @see TargetDeletionPredicate
 *
 * @param <S> the type of data compared in the difference of interest
 * @param <T> the type of difference being predicated
 */
public class TargetPaintDeletionPredicate<S, T extends Difference<S> & Mergeable<S>>
        implements Predicate<T> {
    /**
     * Unlike the source variant, no side is stored: the target deletion predicate decides from the
     * difference alone, so one instance serves the whole target table.
     */
    private final TargetDeletionPredicate<S, T> fPaintDeletion;

    public TargetPaintDeletionPredicate(final TargetDeletionPredicate<S, T> paintDeletionPredicate) {
        fPaintDeletion = paintDeletionPredicate;
    }

    @Override
    public boolean evaluate(final T difference) {
        return fPaintDeletion.isDeletion(difference);
    }
}

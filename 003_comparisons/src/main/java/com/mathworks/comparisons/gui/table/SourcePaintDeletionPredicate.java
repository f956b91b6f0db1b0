package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;

import org.apache.commons.collections15.Predicate;

/**
 * Returns {@code true} if the source {@code ComparisonSide}'s source should
 * be treated as a deletion according to the {@code DeletionPredicate}.
 *
 * @see Difference
 * @see ComparisonSide
 * @see DeletionPredicate
 *
 * @param <S> the type of data compared in the difference of interest
 * @param <T> the type of difference of interest
 */
public class SourcePaintDeletionPredicate<S, T extends Difference<S>>
        implements Predicate<T> {
    /**
     * Fixed at construction. Every evaluation asks the deletion predicate about this one side, so
     * each source side needs its own instance.
     */
    private final ComparisonSide fSourceSide;
    private final DeletionPredicate<T> fPaintDeletion;

    public SourcePaintDeletionPredicate(final ComparisonSide comparisonSide,
                                        final DeletionPredicate<T> paintDeletionPredicate) {
        fSourceSide = comparisonSide;
        fPaintDeletion = paintDeletionPredicate;
    }

    @Override
    public boolean evaluate(final T difference) {
        return fPaintDeletion.isDeletion(difference, fSourceSide);
    }
}

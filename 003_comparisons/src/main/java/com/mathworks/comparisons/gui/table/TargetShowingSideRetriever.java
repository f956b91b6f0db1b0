package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTableUtils;

import org.apache.commons.collections15.Transformer;

/**
 * Returns the {@code ComparisonSide} of the target whose source should be
 * shown for {@code difference}, treating target deletions as specified by
 * {@code paintDeletionPredicate} and assuming that the default side is
 * {@code targetSide}.
 *
 * @see ComparisonSide
 * @see Difference
 * @see TargetDeletionPredicate
 * @see TargetTableUtils#getTargetSideToShow
 *
 * @param <S> the type of data compared in the difference of interest
 * @param <T> the type of difference being predicated
 */
public class TargetShowingSideRetriever<S, T extends Difference<S> & Mergeable<S>>
        implements Transformer<T, ComparisonSide> {
    private final TargetDeletionPredicate<S, T> fPaintDeletion;
    /**
     * Passed to getTargetSideToShow as the default side. It is fixed at construction, so a table
     * for a different target side needs its own instance.
     */
    private final ComparisonSide fTargetSide;

    public TargetShowingSideRetriever(final TargetDeletionPredicate<S, T> paintDeletionPredicate,
                                      final ComparisonSide targetSide) {
        fPaintDeletion = paintDeletionPredicate;
        fTargetSide = targetSide;
    }

    /**
     * The result is a ComparisonSide, not content. getTargetSideToShow chooses it from the
     * difference, the deletion predicate and the default side.
     */
    @Override
    public ComparisonSide transform(final T difference) {
        return TargetTableUtils.getTargetSideToShow(difference, fPaintDeletion,
                                                    fTargetSide);
    }
}

package com.mathworks.comparisons.filter.difference;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;

/**
 * Filters for differences that have changed, or are part of a Null comparison.
 */
public class IncludeChangedDifferenceFilter<D extends Difference<?>> implements DifferenceFilter<D> {

    /**
     * The changes predicate is consulted only for differences that are not part of a null
     * comparison.
     */
    private final ChangesPredicate<D> fChangesPredicate;
    /**
     * Kept by reference, so later changes to the caller's iterable affect subsequent include
     * calls.
     */
    private final Iterable<ComparisonSide> fSides;

    public IncludeChangedDifferenceFilter(ChangesPredicate<D> changesPredicate, Iterable<ComparisonSide> sides) {
        fChangesPredicate = changesPredicate;
        fSides = sides;
    }

    /**
     * @param difference a difference to evaluate.
     * @return true if the changes predicate reports changes for the Difference OR the Difference is part of
     * Null comparison.
     */
    @Override
    public boolean include(D difference) {
        // The null-comparison check runs first and short-circuits the changes predicate.
        return DifferenceUtils.isPartOfNullComparison(difference, fSides) || fChangesPredicate.hasChanges(difference);
    }

}

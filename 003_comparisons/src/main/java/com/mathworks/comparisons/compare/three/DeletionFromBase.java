/*
 * Treats a three-way difference as a deletion from the base. BASE is always the side reported as
 * deleted, and any other side counts as deleting content that the base has but that side lacks.
 */
package com.mathworks.comparisons.compare.three;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;

public class DeletionFromBase<T extends Difference<?>> implements DeletionPredicate<T> {
    @Override
    public boolean isDeletion(final T aDifference, final ComparisonSide aSide) {
        // For example, a base snippet that is present and a MINE snippet that is null gives true
        // for MINE. Asking about BASE itself always gives false.
        return aSide != ThreeWaySourceChoice.BASE && aDifference.getSnippet(ThreeWaySourceChoice.BASE) != null && aDifference.getSnippet(aSide) == null;
    }

    @Override
    public ComparisonSide getDeleted() {
        return ThreeWaySourceChoice.BASE;
    }
}

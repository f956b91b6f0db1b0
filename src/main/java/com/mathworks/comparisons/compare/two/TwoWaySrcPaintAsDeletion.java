package com.mathworks.comparisons.compare.two;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;

/**
 * Deletion predicate that treats nothing as deleted. Callers of getDeleted must handle a null
 * side.
 */
public class TwoWaySrcPaintAsDeletion implements DeletionPredicate {

    /**
     * Never treats a difference as a deletion.
     */
    @Override
    public <T extends Difference<?>> boolean isDeletion(final T difference,
                                                        final ComparisonSide side) {
        return false;
    }

    /**
     * No side is reported as deleted.
     */
    @Override
    public ComparisonSide getDeleted() {
        return null;
    }
}

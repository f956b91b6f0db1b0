package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;

/**
 * Tests whether changing a difference results in a deletion on the specified side.
 */
public interface DeletionPredicate {

    /**
     * Test predicate.
     * @param change - difference to be tested
     * @param side - side to check deletion on
     * @return <code>true</code> if merging the difference into the destination results in a deletion, else <code>false</code>
     */
    <T extends Difference<?>> boolean isDeletion(T change, ComparisonSide side);

    /**
     * @return Side for which this predicate tests deletions.
     */
    ComparisonSide getDeleted();
}

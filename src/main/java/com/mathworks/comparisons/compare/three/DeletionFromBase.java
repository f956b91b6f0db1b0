package com.mathworks.comparisons.compare.three;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;

/**
 * Deletion predicate for difference objects from a three-way comparison requiring that the base
 * file snippet be non-null and the snippet in the deletion side be null.
 */
public class DeletionFromBase implements DeletionPredicate {

    /**
     * For any side other than base, counts as a deletion only when base holds a snippet and that
     * side does not. Asking about base itself always returns false.
     */
    @Override
    public <T extends Difference<?>> boolean isDeletion(final T difference,
                                                        final ComparisonSide side) {
        return !ThreeWaySourceChoice.BASE.equals(side) &&
               difference.getSnippet(ThreeWaySourceChoice.BASE) != null &&
               difference.getSnippet(side) == null;
    }

    /**
     * Base is always reported as the side whose content was removed.
     */
    @Override
    public ComparisonSide getDeleted() {
        return ThreeWaySourceChoice.BASE;
    }
}

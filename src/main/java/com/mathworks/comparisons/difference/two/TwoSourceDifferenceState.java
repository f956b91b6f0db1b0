package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceState;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Side;

/**
 * Enum that captures the posible states of a difference between two sources.  This difference
 * can be {@link #SAME}, {@link #DELETED}, {@link #INSERTED}, or {@link #MODIFIED}.
 */
@Serializable
public enum TwoSourceDifferenceState implements DifferenceState {
    /** Neither source has an associated snippet, or both have one without intrinsic changes */
    SAME,
    /** The left source has no associated snippet but the right source does */
    INSERTED,
    /** The left source has an associated snippet but the right source does not */
    DELETED,
    /** Both sources have an associated snippet that is different */
    MODIFIED;

    public static TwoSourceDifferenceState fromSnippets(Object leftSnippet, Object rightSnippet,
                                                        boolean hasIntristicChanges) {
        return fromExistence(leftSnippet != null, rightSnippet != null, hasIntristicChanges);
    }

    /**
     * The order of checks matters. With no snippet on either side the result is SAME, not
     * INSERTED. The flag is only consulted when both sides exist, so (true, false, true) gives
     * DELETED.
     */
    public static TwoSourceDifferenceState fromExistence(boolean hasLeft, boolean hasRight,
                                                         boolean hasIntristicChanges) {

        if (!hasLeft && !hasRight) return SAME;
        if (!hasLeft) return INSERTED;
        if (!hasRight) return DELETED;
        // Both sides exist by this point, so the flag alone decides between MODIFIED and SAME.
        if (hasLeft && hasRight && hasIntristicChanges) return MODIFIED;
        return SAME;
    }

    public static TwoSourceDifferenceState fromTwoDifference(Difference<?> diff) {
        return fromDifference(diff, Side.LEFT, Side.RIGHT);
    }

    /**
     * sideOfInterest plays the left role and sideOfReference the right, so swapping them swaps
     * INSERTED and DELETED. Intrinsic changes are only queried when both snippets are present.
     */
    public static TwoSourceDifferenceState fromDifference(Difference<?> diff,
                                                          ComparisonSide sideOfInterest,
                                                          ComparisonSide sideOfReference) {
        Object leftSnippet = diff.getSnippet(sideOfInterest);
        Object rightSnippet = diff.getSnippet(sideOfReference);
        boolean hasIntrinsicChanges = leftSnippet != null
                                      && rightSnippet != null
                                      && diff.hasIntrinsicChanges(sideOfInterest, sideOfReference);

        return fromSnippets(leftSnippet, rightSnippet, hasIntrinsicChanges);
    }
}

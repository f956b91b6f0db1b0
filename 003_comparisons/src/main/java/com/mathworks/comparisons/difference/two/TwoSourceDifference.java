package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.util.Side;

/**
 * Difference that is generated from two input ComparisonSource objects.
 */
public interface TwoSourceDifference<T> extends Difference<T>, Mergeable<T> {
    /**
     * Narrows the choice type to Side, since only two sources exist.
     */
    Side getTargetSnippetChoice();

    /**
     * Narrows the copy to the two-source type.
     */
    TwoSourceDifference<T> copy();
}

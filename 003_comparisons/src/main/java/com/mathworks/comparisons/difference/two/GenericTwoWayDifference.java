/*
 * Adds a fixed intrinsic-change flag to the base difference; it is set once at construction and
 * reported for every pair of sides.
 */
package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.Side;

/**
 * TwoSourceDifference implementation that can report whether or not the two
 * snippets have intrinsic changes.
 */
public class GenericTwoWayDifference<S> extends BaseTwoWayDifference<S> {
    private final boolean fHasIntrinsicChanges;

    public GenericTwoWayDifference(ComparisonSource leftSource, ComparisonSource rightSource,
                                   S leftSnippet, S rightSnippet, boolean hasIntrinsicChanges) {
        super(leftSource, rightSource, leftSnippet, rightSnippet);
        fHasIntrinsicChanges = hasIntrinsicChanges;
    }

    @Override
    public GenericTwoWayDifference<S> copy() {
        // Builds a new instance from this one's sources, snippets and flag; the copy starts with
        // its own empty listener list.
        return new GenericTwoWayDifference<S>(getSource(Side.LEFT), getSource(Side.RIGHT),
                                              getSnippet(Side.LEFT), getSnippet(Side.RIGHT),
                                              hasIntrinsicChanges(Side.LEFT, Side.RIGHT));
    }

    /**
     * Both arguments are ignored; the answer is always the constructor's flag.
     */
    public boolean hasIntrinsicChanges(ComparisonSide otherChoice, ComparisonSide selection) {
        return fHasIntrinsicChanges;
    }
}

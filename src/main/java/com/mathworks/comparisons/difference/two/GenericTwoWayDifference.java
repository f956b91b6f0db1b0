/*
 * A two-way difference that stores one intrinsic-change flag, fixed at construction, and otherwise
 * relies on the base class for sources, snippets and listeners. copy builds a new instance from
 * the same sources, snippets and flag.
 */
package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.source.ComparisonSource;

import static com.mathworks.comparisons.util.Side.LEFT;
import static com.mathworks.comparisons.util.Side.RIGHT;

/**
 * A generic implementation of a two source difference.
 *
 * @param <S> the type of snippet used in this difference.
 */
public class GenericTwoWayDifference<S> extends BaseTwoWayDifference<S> {
    private final boolean fHasIntrinsicChanges;

    public GenericTwoWayDifference(ComparisonSource leftSource,
                                   ComparisonSource rightSource,
                                   S leftSnippet,
                                   S rightSnippet,
                                   boolean intrinsicChanges) {
        super(leftSource, rightSource, leftSnippet, rightSnippet);
        fHasIntrinsicChanges = intrinsicChanges;
    }

    @Override
    public GenericTwoWayDifference<S> copy() {
        // The copy gets the same snippet objects and none of this instance's listeners.
        return new GenericTwoWayDifference<S>(getSource(LEFT),
                                              getSource(RIGHT),
                                              getSnippet(LEFT),
                                              getSnippet(RIGHT),
                                              hasIntrinsicChanges(LEFT, RIGHT));
    }

    @Override
    public boolean hasIntrinsicChanges(ComparisonSide leftSide, ComparisonSide rightSide) {
        // The sides are ignored: every pair of sides gets the flag given at construction.
        return fHasIntrinsicChanges;
    }

    @Override
    public String toString() {
        // Reads through getSnippet, so it shows the current snippets, including ones replaced
        // after construction.
        return LEFT + ": " + this.getSnippet(LEFT) + " - " + RIGHT + ": " + this.getSnippet(RIGHT);
    }
}

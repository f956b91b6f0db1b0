/*
 * Holds a fixed left and right item, each tied to a side given by the caller, and looks items up
 * by equality with those sides. The Builder collects items for Side.LEFT and Side.RIGHT and builds
 * a collection tied to exactly those two sides.
 */
package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.comparisons.util.Side;

import java.util.Arrays;
import java.util.Iterator;

public class ImmutableTwoSideCollection<T> implements ComparisonCollection<T> {
    private final T fLeftItem;
    private final T fRightItem;
    private final ComparisonSide fLeftSide;
    private final ComparisonSide fRightSide;

    public ImmutableTwoSideCollection(final T left,
                                      final T right,
                                      final ComparisonSide leftSide,
                                      final ComparisonSide rightSide) {
        fLeftItem = left;
        fRightItem = right;
        // Both sides must be non-null while the items may be null.
        fLeftSide = Preconditions.checkNotNull("leftSide", leftSide);
        fRightSide = Preconditions.checkNotNull("rightSide", rightSide);
    }

    @Override
    public Iterator<T> iterator() {
        // Yields left then right, nulls included; the iterator does not support remove.
        return Arrays.asList(fLeftItem, fRightItem).iterator();
    }

    @Override
    public T get(final ComparisonSide side) {
        // The left side is checked first, so if both sides are equal the left item is always
        // returned; a side matching neither throws.
        if (fLeftSide.equals(side)) {
            return fLeftItem;
        } else if (fRightSide.equals(side)) {
            return fRightItem;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static class Builder<T> implements ComparisonCollection.Builder<T> {
        private T fLeftItem;
        private T fRightItem;

        @Override
        public ComparisonCollection.Builder<T> set(ComparisonSide side, T item) {
            // Compared by identity with the Side constants, so any other kind of side throws; an
            // item never set stays null in the built collection.
            if (Side.LEFT == side) {
                fLeftItem = item;
            } else if (Side.RIGHT == side) {
                fRightItem = item;
            } else {
                throw new IllegalArgumentException("Invalid ComparisonSide " + side);
            }
            // Returns the builder so calls can be chained.
            return this;
        }

        @Override
        public ComparisonCollection<T> build() {
            // Each build makes a new collection from the items set so far.
            return new ImmutableTwoSideCollection<T>(fLeftItem, fRightItem, Side.LEFT, Side.RIGHT);
        }
    }

}

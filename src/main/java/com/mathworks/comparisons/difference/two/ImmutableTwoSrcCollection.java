/*
 * An immutable left and right pair that resolves any side to LEFT or RIGHT through SideUtil before
 * returning the matching item. A single shared empty collection iterates over nothing and returns
 * null for every side.
 */
package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.util.Side;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class ImmutableTwoSrcCollection<T> implements ComparisonCollection<T> {

    /**
     * One raw instance shared by every caller of empty().
     */
    private static final ComparisonCollection EMPTY = createEmpty();

    private final T fLeftItem;
    private final T fRightItem;

    public ImmutableTwoSrcCollection(final T left, final T right){
        fLeftItem = left;
        fRightItem = right;
    }

    @Override
    public Iterator<T> iterator() {
        // Nulls are included, so a pair holding nulls still iterates twice, unlike the empty
        // collection.
        return Arrays.asList(fLeftItem, fRightItem).iterator();
    }

    @Override
    public T get(final ComparisonSide side) {
        Side choice = SideUtil.getTwoSrcChoice(side);
        if (choice == Side.LEFT) {
            return fLeftItem;
        } else if (choice == Side.RIGHT) {
            return fRightItem;
        } else {
            // A choice other than LEFT or RIGHT gives null rather than an exception.
            return null;
        }
    }

    /**
     * The same instance can serve any element type because it never returns an element.
     */
    public static <U> ComparisonCollection<U> empty() {
        //noinspection unchecked
        return EMPTY;
    }

    private static ComparisonCollection createEmpty() {
        return new ComparisonCollection() {
            @Override
            public Iterator iterator() {
                return Collections.emptyIterator();
            }

            @Override
            public Object get(ComparisonSide which) {
                return null;
            }
        };
    }
}

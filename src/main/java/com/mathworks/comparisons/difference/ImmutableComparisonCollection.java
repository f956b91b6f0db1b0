/*
 * Holds one item per comparison side in an immutable map. The builder collects side-to-item
 * entries and build freezes them. The of factories fill either the two-way sides or the three-way
 * sides.
 */
package com.mathworks.comparisons.difference;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.util.Side;

import java.util.Iterator;
import java.util.Map;

public class ImmutableComparisonCollection<T> implements ComparisonCollection<T> {

    private final Map<ComparisonSide, T> fSideMap;

    private ImmutableComparisonCollection(Map<ComparisonSide, T> differences) {
        fSideMap = differences;
    }

    @Override
    public T get(ComparisonSide side) {
        // Returns null for any side that was never set.
        return fSideMap.get(side);
    }

    @Override
    public Iterator<T> iterator() {
        // Yields items in the order their sides were set, as ImmutableMap keeps insertion order.
        // For example, the three-way factory yields THEIRS, BASE, MINE.
        return fSideMap.values().iterator();
    }

    public static class Builder<T> implements ComparisonCollection.Builder<T> {

        private final ImmutableMap.Builder<ComparisonSide, T> fMapBuilder = new ImmutableMap.Builder<>();

        @Override
        public ComparisonCollection.Builder<T> set(ComparisonSide side, T diff) {
            // Guava's builder rejects a null side or item with NullPointerException at put, and a
            // repeated side makes build throw IllegalArgumentException.
            fMapBuilder.put(side, diff);
            return this;
        }

        @Override
        public ComparisonCollection<T> build() {
            return new ImmutableComparisonCollection<>(fMapBuilder.build());
        }
    }

    /**
     * Because nulls are rejected, both differences must be non-null. An absent side has to be
     * expressed by leaving it unset through the builder.
     */
    public static <T> ComparisonCollection<T> of(final T leftDifference, final T rightDifference) {
        return new Builder<T>()
            .set(Side.LEFT, leftDifference)
            .set(Side.RIGHT, rightDifference)
            .build();
    }

    public static <T> ComparisonCollection<T> of(final T theirDifference, final T baseDifference, final T mineDifference) {
        return new Builder<T>()
            .set(ThreeWaySourceChoice.THEIRS, theirDifference)
            .set(ThreeWaySourceChoice.BASE, baseDifference)
            .set(ThreeWaySourceChoice.MINE, mineDifference)
            .build();
    }
}

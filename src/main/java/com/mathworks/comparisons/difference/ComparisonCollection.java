package com.mathworks.comparisons.difference;

/**
 * Collection of items organized <b>by side</b>.
 */
public interface ComparisonCollection<T> extends Iterable<T> {

    /**
     * Returns the item of the specified {@link ComparisonSide}.
     */
    T get(final ComparisonSide side);

    /**
     * A mutable {@link Builder}
     */
    public static interface Builder<T> {

        /**
         * Returns a builder so set calls can be chained before build.
         */
        public ComparisonCollection.Builder<T> set(final ComparisonSide side, final T diff);

        public ComparisonCollection<T> build();
    }
}

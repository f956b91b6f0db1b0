package com.mathworks.comparisons.gui.hierarchical.location;

import com.google.common.base.Objects;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.util.Preconditions;

/**
 * Corresponds to a location of the difference in comparison. The location is
 * represented by combination of {@link Difference} and {@link MergeDiffComparison}.
 *
 * <p>This class is immutable.
 *
 * @param <S>
 *            Type of the data elements in comparison
 * @param <T>
 *            Type of the difference elements in comparison
 */
public class DiffLocation<S, T extends Difference<S> & Mergeable<S>> {

    private final T fDifference;

    private final MergeDiffComparison<S, T> fComparison;

    /**
     * Constructs difference location with specified difference and comparison.
     *
     * @param difference
     *            difference to locate
     * @param comparison
     *            comparison to locate
     */
    public DiffLocation(T difference, MergeDiffComparison<S, T> comparison) {
        // The difference may be null, but the comparison may not.
        this.fDifference = difference;
        this.fComparison = Preconditions.checkNotNull("comparison", comparison);
    }

    /**
     * Gets difference of the location.
     *
     * @return difference of the location.
     */
    public T getDifference() {
        return this.fDifference;
    }

    /**
     * Gets comparison of the location.
     *
     * @return comparison of the location.
     */
    public MergeDiffComparison<S, T> getComparison() {
        return this.fComparison;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is used, so an instance of a subclass never equals a plain DiffLocation.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DiffLocation<?, ?> that = (DiffLocation<?, ?>)o;
        return Objects.equal(this.fDifference, that.fDifference) && Objects.equal(this.fComparison, that.fComparison);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fDifference, fComparison);
    }

    @Override
    public String toString() {
        // Omits the comparison, so two unequal locations can print the same text.
        return "DiffLocation: " + fDifference;
    }
}

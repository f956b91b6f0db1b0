package com.mathworks.comparisons.gui.hierarchical.location;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.Collection;
import java.util.Map;

/**
 * Corresponds to an entry in navigation history.
 *
 * <p>If entry is a root of navigation history (i.e. single element),
 * the mask retains true values for corresponding side only if difference of entry
 * is main root for that side.
 *
 * <p>If entry is not a root of navigation history, the boolean value for given side is true if
 * the parent of the entry's difference on that side is the difference of the last entry
 * and the last entry's value for that side is true.
 *
 * @param <S>
 *            Type of the data elements in comparison
 * @param <T>
 *            Type of the difference elements in comparison
 */
public class Entry<S, T extends Difference<S> & Mergeable<S>> {

    private final DiffLocation<S, T> fDiffLocation;

    private final Map<ComparisonSide, Boolean> fIncludeMask;

    private Entry(DiffLocation<S, T> location, Map<ComparisonSide, Boolean> includeMask) {
        this.fDiffLocation = location;
        this.fIncludeMask = includeMask;
    }

    /**
     * Creates entry of top element in navigation history.
     *
     * @param location
     *            location to create entry from
     * @param model
     *            model of comparison
     * @param sides
     *            sides of comparison
     *
     * @param <S>
     *            Type of the data elements in comparison
     * @param <T>
     *            Type of the difference elements in comparison
     *
     * @return new created entry with corresponding mask, or null if location is null
     */
    public static <S, T extends Difference<S> & Mergeable<S>> Entry<S, T>
        forRoot(DiffLocation<S, T> location, HierarchicalSideGraphModel<T> model, Collection<ComparisonSide> sides) {
        // A null location yields null rather than an entry.
        if (location == null) {
            return null;
        }

        ImmutableMap.Builder<ComparisonSide, Boolean> builder = new ImmutableMap.Builder<>();
        // A side is true only when the difference has no parent on that side. A duplicated side
        // makes the build throw IllegalArgumentException.
        for (ComparisonSide side : sides) {
            builder.put(side, model.getParent(location.getDifference(), side) == null);
        }
        return new Entry<S, T>(location, builder.build());
    }

    /**
     * Creates entry of non-top element in navigation history.
     *
     * @param location
     *            location to create entry from
     * @param lastEntry
     *            last entry in navigation history
     * @param model
     *            model of comparison
     * @param sides
     *            sides of comparison
     *
     * @param <S>
     *            Type of the data elements in comparison
     * @param <T>
     *            Type of the difference elements in comparison
     *
     * @return new created entry with corresponding mask
     */
    public static <S, T extends Difference<S> & Mergeable<S>> Entry<S, T>
        forNonRoot(DiffLocation<S, T> location, Entry<S, T> lastEntry, HierarchicalSideGraphModel<T> model,
            Collection<ComparisonSide> sides) {
        // lastEntry and its difference must be non-null, and lastEntry must have a mask value for
        // every side given. Otherwise this throws NullPointerException.
        ImmutableMap.Builder<ComparisonSide, Boolean> builder = new ImmutableMap.Builder<>();
        // Once a side is false it stays false for every later entry, because each new value is
        // combined with the last entry's value using and.
        for (ComparisonSide side : sides) {
            // Retain the last entry's value only if this difference's parent on this side is the
            // last entry's difference.
            builder.put(side, lastEntry.getDifference().equals(model.getParent(location.getDifference(), side))
                    && lastEntry.getInclude(side));
        }
        return new Entry<S, T>(location, builder.build());
    }

    /**
     * Gets value for corresponding side.
     *
     * @param side
     *            side to query
     * @return value from include mask.
     */
    public boolean getInclude(ComparisonSide side) {
        // Unboxing throws NullPointerException for a side that was not among the sides the entry
        // was built with.
        return fIncludeMask.get(side);
    }

    /**
     * Gets difference of the entry.
     *
     * @return difference of the entry.
     */
    public T getDifference() {
        return fDiffLocation.getDifference();
    }

    /**
     * Gets comparison of the entry.
     *
     * @return comparison of the entry.
     */
    public MergeDiffComparison<S, T> getComparison() {
        return fDiffLocation.getComparison();
    }

    /**
     * Gets diff location of the entry.
     *
     * @return diff location of the entry.
     */
    public DiffLocation<S, T> getDiffLocation() {
        return fDiffLocation;
    }

    private void setInclude(ComparisonSide side, boolean included) {
        fIncludeMask.put(side, included);
    }
}

/*
 * Builds a merge-set view over a delegate. The conflict, unmergeable and automatic-merge detectors
 * each become a FilteredResolvable that shares one DifferenceSet. The auto-resolve predicate is
 * taken over as is. All wrapping happens once in the constructor, so each getter returns the same
 * object on every call and never asks the delegate again. Resolve and unresolve calls on the
 * wrappers still reach the delegate's detectors, so resolution state is shared with the unfiltered
 * merge set.
 */
package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.AutoResolvePredicate;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.Resolvable;

/**
 * Wraps the three detectors so that their resolved lists hold only differences in the filtered
 * set. The controller is passed through unchanged.
 */
public class FilteredMergeSet<S, T extends Difference<S> & Mergeable<S>> implements MergeSet<S, T> {

    private final Resolvable<T>        fFilteredConflictDetector;
    private final Resolvable<T>        fFilteredUnMergeableDetector;
    private final Resolvable<T>        fFilteredAutomaticMergeDetector;
    private final MergeController<S, T> fFilteredMergeController;
    private final AutoResolvePredicate<T> fAutoResolvePredicate;

    /**
     * The filtered set is kept by reference inside each wrapper, not copied. It is consulted on
     * every getResolved call.
     */
    public FilteredMergeSet(final DifferenceSet<?, T> filteredDifferences, final MergeSet<S, T> delegate) {
        fFilteredConflictDetector = new FilteredResolvable<T>(delegate.getConflictDetector(), filteredDifferences);
        fFilteredUnMergeableDetector = new FilteredResolvable<T>(delegate.getUnMergeableDetector(), filteredDifferences);
        // Not wrapped: the very controller object returned by the delegate.
        fFilteredMergeController = delegate.getMergeController();
        fFilteredAutomaticMergeDetector = new FilteredResolvable<T>(delegate.getAutomaticMergeDetector(), filteredDifferences);
        // Like the controller, the predicate is the delegate's own object; nothing here narrows it
        // to the filtered set.
        fAutoResolvePredicate = delegate.getAutoResolvePredicate();
    }

    @Override
    public MergeController<S, T> getMergeController() {
        return fFilteredMergeController;
    }

    @Override
    public Resolvable<T> getConflictDetector() {
        return fFilteredConflictDetector;
    }

    @Override
    public Resolvable<T> getUnMergeableDetector() {
        return fFilteredUnMergeableDetector;
    }

    @Override
    public Resolvable<T> getAutomaticMergeDetector() {
        return fFilteredAutomaticMergeDetector;
    }

    @Override
    public AutoResolvePredicate<T> getAutoResolvePredicate() {
        return fAutoResolvePredicate;
    }
}

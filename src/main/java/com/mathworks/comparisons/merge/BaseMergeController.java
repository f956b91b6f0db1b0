package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.exception.ComparisonException;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of merge controllers that are ready at once. {@link #merge} tells listeners that a merge
 * starts, lets the subclass change the target, marks a conflicted difference resolved (choosing a
 * side settles the conflict) and tells listeners that the difference was merged, also when the
 * subclass fails.
 */
public abstract class BaseMergeController<S, T extends Difference<S> & Mergeable<S>>
        implements MergeController<S, T> {

    private final ConflictDetector<S, T> fConflictDetector;
    private final Collection<MergeDiffListener<T>> fListeners = new CopyOnWriteArrayList<>();

    protected BaseMergeController(ConflictDetector<S, T> conflictDetector) {
        fConflictDetector = conflictDetector;
    }

    /**
     * Changes the target so that it takes the difference from the given side.
     */
    protected abstract void mergeDifference(T difference, ComparisonSide side) throws ComparisonException;

    @Override
    public abstract boolean canMerge(T difference, ComparisonSide side);

    @Override
    public void merge(T difference, ComparisonSide side) throws ComparisonException {
        for (MergeDiffListener<T> listener : fListeners) {
            listener.mergeStarted();
        }
        try {
            mergeDifference(difference, side);
            // The detector only marks differences its predicate finds conflicted.
            fConflictDetector.setResolved(difference);
        } finally {
            Collection<T> merged = Collections.singletonList(difference);
            for (MergeDiffListener<T> listener : fListeners) {
                listener.merged(merged);
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    /**
     * Nothing to load, so the success callback runs at once.
     */
    @Override
    public void initialize(boolean reload, Runnable doOnInitializeSuccess) {
        doOnInitializeSuccess.run();
    }

    @Override
    public void addListener(MergeDiffListener<T> listener) {
        fListeners.add(listener);
    }

    @Override
    public void removeListener(MergeDiffListener<T> listener) {
        fListeners.remove(listener);
    }
}

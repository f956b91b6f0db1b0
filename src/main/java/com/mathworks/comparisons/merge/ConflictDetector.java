package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.util.ChangeListener;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
* <code>ConflictDetector</code> lets clients query using a conflict predicate
* to discover which of a set of {@link Mergeable} elements are in conflict,
* and which of the elements have been marked as resolved as yet. This object
* notifies any listeners when the resolved {@link Mergeable} elements change.
*/

public class ConflictDetector<S, T extends Difference<S> & Mergeable<S>> implements Resolvable<T> {
    /**
     * A set, so resolving the same difference twice stores it once.
     */
    private final Collection<T> fResolvedDifferences = Collections.synchronizedSet(new HashSet<T>());
    private final Collection<ChangeListener<T>> fListeners = new CopyOnWriteArrayList<>();
    /**
     * Decides which differences may be marked resolved at all.
     */
    private final ConflictPredicate<T> fConflictPredicate;

    /**
     * Constructs an instance of the class.
     *
     * The {@link ConflictPredicate} that determines whether a distinct
     * {@link Mergeable} difference is in conflict or not, is passed to the
     * constructor as a parameter.
     *
     * @param conflictPredicate used to determine whether a given {@link Mergeable}
     * {@link Difference} is in conflict or
     * not.
     */
    public ConflictDetector(ConflictPredicate<T> conflictPredicate) {
        fConflictPredicate = conflictPredicate;
    }

    /**
     * Returns {@code true} iff the given {@code Difference} was
     * {@link #setResolved(com.mathworks.comparisons.difference.Difference) marked
     * as resolved}.
     */
    @Override
    public boolean isResolved(T difference) {
        return fResolvedDifferences.contains(difference);
    }

    /**
     * Marks an element as resolved iff the delegate {@link ConflictPredicate}
     * holds for the given element, i.e. it is in conflict. Otherwise the
     * given {@code Difference} is not mutated.
     */
    @Override
    public void setResolved(T difference) {
        // Differences the predicate does not report as conflicted are ignored without
        // notification. Conflicted ones notify on every call, even if they were already resolved.
        if (fConflictPredicate.isConflicted(difference)) {
            fResolvedDifferences.add(difference);
            notifyListeners(difference);
        }
    }

    /**
     * Marks the given {@code Difference} as unresolved and notifies the listeners.
     */
    @Override
    public void unsetResolved(T difference) {
        // Unlike AutomaticMergeDetector, listeners are notified even when the difference was not
        // marked resolved.
        fResolvedDifferences.remove(difference);
        notifyListeners(difference);
    }

    @Override
    public Collection<T> getResolved() {
        // A read-only live view of the resolved set, so later changes show through it.
        return Collections.unmodifiableCollection(fResolvedDifferences);
    }

    /**
     * Adds a listener for changes in the resolved state of elements.
     */
    @Override
    public void addListener(ChangeListener<T> listener) {
        fListeners.add(listener);
    }

    /**
     * Removes a listener for changes in the resolved state of elements.
     */
    @Override
    public void removeListener(ChangeListener<T> listener) {
        fListeners.remove(listener);
    }

    private void notifyListeners(T difference) {
        // Copy-on-write list, so a listener may add or remove listeners while being notified.
        for (ChangeListener<T> listener : fListeners) {
            listener.changed(difference);
        }
    }

}

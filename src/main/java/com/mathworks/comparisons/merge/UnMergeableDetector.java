package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.util.ChangeListener;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for a detector of differences that should be deemed unmergable.
 * The user can flag different differences as unmergable and can remove the unmergable flag. Flagged differences
 * are reported as 'resolved' by this detector.
 * Extending classes must implement a way to specify which difference in the result should be candidates for this; 
 * e.g. the user could flag differences in the XML structure whereas differences in the string data might still be
 * mergeable.
 */
public abstract class UnMergeableDetector<S, T extends Difference<S> & Mergeable<S>> implements Resolvable<T> {
    
    /**
     * {@link MergeController} is stored in order to make sure the difference can't be marked as not mergeable if that
     * difference can be merged.
     */
    private final MergeController<S, T> fMergeController;
    
    /**
     * Hold all the differences that should be marked as unmergable.
     */
    private final Collection<T> fAcceptedDifferences = Collections.synchronizedSet(new HashSet<>());
    
    /**
     * The {@link ComparisonSide}s passed to {@link MergeUtils#canMerge} when checking whether a difference
     * can be marked as unmergable.
     */
    private final Iterable<ComparisonSide> fSrcSides;
    
    /**
     * Copy-on-write lets a listener add or remove listeners while notification is running; each
     * loop walks a snapshot.
     */
    private final Collection<ChangeListener<T>> fListeners = new CopyOnWriteArrayList<>();

    /**
     * @param srcSides a set of {@link ComparisonSide}s used when checking whether a difference can be merged.
     */
    protected UnMergeableDetector(MergeController<S, T> mergeController, Iterable<ComparisonSide> srcSides) {
        fMergeController = mergeController;
        fSrcSides = srcSides;
    }
    
    /**
     * Try to mark the supplied difference as not mergeable. 
     * Only has an effect if the difference can't be merged and is not already marked.
     */
    @Override
    public void setResolved(T difference) {
        //If merge controller can merge it, then it's not something that qualifies for this detector.
        if (!MergeUtils.canMerge(difference, fMergeController, fSrcSides) && !fAcceptedDifferences.contains(difference)) {
            fAcceptedDifferences.add(difference);
            // Listeners run synchronously, on the caller's thread.
            notifyListeners(difference);
        }
    }

    @Override
    public boolean isResolved(T difference) {
        return fAcceptedDifferences.contains(difference);
    }

    @Override
    public void unsetResolved(T difference) {
        // Unmarking does not re-check canMerge, so any marked difference can be unmarked.
        if (fAcceptedDifferences.contains(difference)) {
            fAcceptedDifferences.remove(difference);
            notifyListeners(difference);
        }        
    }

    @Override
    public Collection<T> getResolved() {
        // The view is live: it reflects later marks and unmarks, and it rejects changes.
        return Collections.unmodifiableCollection(fAcceptedDifferences);
    }
    
    
    @Override
    public void addListener(ChangeListener<T> listener) {
        fListeners.add(listener);
    }
    
    @Override
    public void removeListener(ChangeListener<T> listener) {
        fListeners.remove(listener);
    }
    
    private void notifyListeners(T diff) {
        for (ChangeListener<T> listener : fListeners) {
            listener.changed(diff);
        }
    }
}

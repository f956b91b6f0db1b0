package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.source.ComparisonSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.collections15.Transformer;

/**
 * This implementation works hard to track snippets associated with differences so that it can maintain a map from each snippet to the corresponding difference.
 * The benefit of this added bookkeeping is constant-time access when extra information about a difference based on one of its snippets is needed.
 * It relies on subclasses implementing the {@link #decorateDifference} method so that it can add several wrappers around the difference in order
 * to track its snippet state. The {@link Difference} and {@link Mergeable} interfaces are intercepted so that snippets can be tracked when they are
 * added, removed, or switched.
 * <p>
 * This class is thread-safe. Simple locks provide storage and modification synchronization of the difference data.
 *
 * @param <S> the snippet type that can be used as a key to identify the source of differences within the set
 * @param <T> the difference type that must support the ability to expose each difference's data through the {@link Difference} interface, and also
 * provide merging capabilities with the {@link Mergeable} interface
 */
public abstract class MapBackedTargetDifferenceSet<S, T extends Difference<S> & Mergeable<S>> implements DifferenceSet<S, T> {
    /**
     * Each non-null snippet maps to the decorated difference that owns it. A later add with the
     * same snippet takes it over.
     */
    private final Map<S, T> fNodeToDifferenceMap = new HashMap<S, T>();
    private final ArrayList<T> fDifferences = new ArrayList<T>();
    private final Object fCollectionAccessLock = new Object();

    @Override
    public T getDifferenceForSnippet(final S snippet) {
        synchronized (fCollectionAccessLock) {
            return fNodeToDifferenceMap.get(snippet);
        }
    }

    /**
     * True if and only if the current difference set contains the provided snippet (i.e. one of the differences contains the provided snippet)
     * @param snippet a maybe-null instance of the snippet for which to check
     * @return true if  the provided snippet is referenced by a difference within this difference set
     */
    @Override
    public boolean contains(S snippet) {
        synchronized (fCollectionAccessLock) {
            return fNodeToDifferenceMap.containsKey(snippet);
        }
    }

    @Override
    public void add(final T difference) {
        synchronized (fCollectionAccessLock) {
            // The list and the map hold the decorated instance, so later snippet changes made
            // through it keep the map in step. Snippets are read from the undecorated argument.
            final T decoratedDifference = decorateDifference(difference);
            fDifferences.add(decoratedDifference);

            for (S snippet : difference.getSnippets()) {
                if (snippet == null) {
                    continue;
                }
                fNodeToDifferenceMap.put(snippet, decoratedDifference);
            }
        }
    }

    @Override
    public void remove(final T difference) {
        synchronized (fCollectionAccessLock) {
            // A fresh decoration is built and must match the stored one under its equals for the
            // list removal to take effect.
            final T decoratedDifference = decorateDifference(difference);
            fDifferences.remove(decoratedDifference);

            for (final S snippet : difference.getSnippets()) {
                if (snippet == null) {
                    continue;
                }
                // Keys are removed only while they still map to this difference.
                if (decoratedDifference.equals(fNodeToDifferenceMap.get(snippet))) {
                    fNodeToDifferenceMap.remove(snippet);
                }
            }
        }
    }

    @Override
    public boolean contains(final T difference) {
        synchronized (fCollectionAccessLock) {
            return fDifferences.contains(difference);
        }
    }

    @Override
    public Iterator<T> iterator() {
        synchronized (fCollectionAccessLock) {
            // This returns a snapshot, so iteration holds no lock and does not see later adds or
            // removes.
            return new ArrayList<T>(fDifferences).iterator();
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (fCollectionAccessLock) {
            return fDifferences.isEmpty();
        }
    }

    @Override
    public int size() {
        synchronized (fCollectionAccessLock) {
            return fDifferences.size();
        }
    }

    /**
     * Decorates a difference to provide tracking of changes to snippets. Subclasses can do this in whatever way they choose, but would most likely wrap this difference first in a delegate
     * to {@link SnippetTrackingDifference} to handle {@link Difference} methods and {@link SnippetTrackingMergeable} to handle {@link Mergeable} methods.
     *
     * @param difference the instance of the difference to decorate for snippet tracking
     * @param differenceDelegateWrapper the factory that will decorate a difference as a {@link SnippetTrackingDifference}
     * @param mergeableDelegateWrapper the factory that will decorate a difference as a {@link SnippetTrackingMergeable}
     * @return the decorated difference that tracks snippet changes within the managed map
     */
    protected abstract T decorateDifference(T difference, Transformer<T, Difference<S>> differenceDelegateWrapper,
                                            Transformer<T, Mergeable<S>> mergeableDelegateWrapper);

    /**
     * The wrappers are created inside the subclass call, before the final decorated object exists.
     * The shared reference is filled in afterwards, so map entries point at the outermost
     * decorated difference rather than at an inner wrapper. A snippet change made through a
     * wrapper before line 273 would map the snippet to null.
     */
    private T decorateDifference(final T difference) {
        final AtomicReference<T> differenceRef = new AtomicReference<T>(null);
        final T decoratedDifference = decorateDifference(difference,
            new Transformer<T, Difference<S>>() {
                @Override
                public SnippetTrackingDifference transform(final T difference) {
                    return new SnippetTrackingDifference(difference, differenceRef);
                }
            },
            new Transformer<T, Mergeable<S>>() {
                @Override
                public SnippetTrackingMergeable transform(final T difference) {
                    return new SnippetTrackingMergeable(difference, differenceRef);
                }
            });
        differenceRef.set(decoratedDifference);
        return decoratedDifference;
    }

    /**
     * The caller must hold fCollectionAccessLock. The old key is removed before the new one is
     * put, so when both are the same snippet it stays mapped.
     */
    private void swapSnippet(final S oldSnippet, final S newSnippet, final T difference) {
        if (oldSnippet != null) {
            fNodeToDifferenceMap.remove(oldSnippet);
        }
        if (newSnippet != null) {
            fNodeToDifferenceMap.put(newSnippet, difference);
        }
    }

    private class SnippetTrackingDifference extends DifferenceDecorator<S> {
        private final AtomicReference<T> fDecoratedDelegate;

        private SnippetTrackingDifference(final T delegate, final AtomicReference<T> decoratedDelegate) {
            super(delegate);
            fDecoratedDelegate = decoratedDelegate;
        }

        @Override
        public void setSnippet(final ComparisonSource source, final S snippet) {
            synchronized (fCollectionAccessLock) {
                // The map is updated before the delegate, so getSnippet still returns the old
                // value. The whole swap runs under the lock, so readers never see the map and the
                // difference out of step.
                final S oldSnippet = getSnippet(source);
                swapSnippet(oldSnippet, snippet, fDecoratedDelegate.get());
                super.setSnippet(source, snippet);
            }
        }
    }

    private class SnippetTrackingMergeable extends MergeableDecorator<S> {
        private final AtomicReference<T> fDecoratedDelegate;

        private SnippetTrackingMergeable(final T delegate, final AtomicReference<T> decoratedDelegate) {
            super(delegate);
            fDecoratedDelegate = decoratedDelegate;
        }

        @Override
        public void setTargetSnippetChoice(final ComparisonSide targetChoiceSide, final S targetChoiceSnippet) {
            synchronized (fCollectionAccessLock) {
                // Only the target snippet is tracked as a key. The side plays no part in the map
                // update.
                final S oldSnippet = getTargetSnippet();
                swapSnippet(oldSnippet, targetChoiceSnippet, fDecoratedDelegate.get());
                super.setTargetSnippetChoice(targetChoiceSide, targetChoiceSnippet);
            }
        }
    }
}

/*
 * A difference set that is always empty: add and remove do nothing, lookups return null or false,
 * and iteration yields nothing.
 */
package com.mathworks.comparisons.difference;

import java.util.Collections;
import java.util.Iterator;

public class EmptyDifferenceSet<S, T extends Difference<S>> implements DifferenceSet<S, T> {

    @Override
    public Iterator<T> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public T getDifferenceForSnippet(final S node) {
        return null;
    }

    /**
     * Discards the difference, so later contains, size and iteration calls still report nothing.
     */
    @Override
    public void add(final T diff) {
    }

    @Override
    public boolean contains(final S node) {
        return false;
    }

    @Override
    public void remove(final T diff) {
    }

    @Override
    public boolean contains(final T diff) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int size() {
        return 0;
    }
}

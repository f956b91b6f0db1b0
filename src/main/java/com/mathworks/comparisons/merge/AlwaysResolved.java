package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.util.ChangeListener;

import java.util.Collection;
import java.util.Collections;

/**
 * A {@link Resolvable} in which every element counts as resolved; its state never changes, so
 * listeners are never told anything.
 */
public class AlwaysResolved<T> implements Resolvable<T> {

    @Override
    public boolean isResolved(T element) {
        return true;
    }

    @Override
    public void setResolved(T element) {
    }

    @Override
    public void unsetResolved(T element) {
    }

    /**
     * No element was marked, so none is listed.
     */
    @Override
    public Collection<T> getResolved() {
        return Collections.emptyList();
    }

    @Override
    public void addListener(ChangeListener<T> listener) {
    }

    @Override
    public void removeListener(ChangeListener<T> listener) {
    }
}

package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.util.ChangeListener;

import java.util.Collection;

/**
 * Keeps which elements are resolved and tells listeners of each element whose state changes.
 */
public interface Resolvable<T> {

    boolean isResolved(T element);

    void setResolved(T element);

    void unsetResolved(T element);

    Collection<T> getResolved();

    void addListener(ChangeListener<T> listener);

    void removeListener(ChangeListener<T> listener);
}

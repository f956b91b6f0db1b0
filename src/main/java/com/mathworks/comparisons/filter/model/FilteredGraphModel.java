/*
 * Presents a hierarchical graph model with every difference rejected by a difference filter
 * removed. A parent lookup returns null when either the difference or its parent is excluded.
 * Child and root lookups return new lists holding only the included differences. The filter is
 * consulted on every call, so nothing is cached.
 */
package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

import java.util.ArrayList;
import java.util.Collection;

public class FilteredGraphModel<T extends Difference<?>> implements HierarchicalSideGraphModel<T> {

    private final HierarchicalSideGraphModel<T> fDelegate;
    private final DifferenceFilter<T>           fCurrentFilter;

    public FilteredGraphModel(final HierarchicalSideGraphModel<T> delegate, final DifferenceFilter<T> currentFilter) {
        fDelegate = delegate;
        fCurrentFilter = currentFilter;
    }

    @Override
    public T getParent(final T difference, final ComparisonSide side) {
        if (!fCurrentFilter.include(difference)) {
            return null;
        }
        final T delegateResult = fDelegate.getParent(difference, side);
        if (delegateResult != null && fCurrentFilter.include(delegateResult)) {
            return delegateResult;
        }
        return null;
    }

    @Override
    public Iterable<T> getChildren(final T difference) {
        final Iterable<T> delegateIterable = fDelegate.getChildren(difference);
        // A null from the delegate stays null. An excluded difference also yields null rather than
        // an empty list, so callers must handle both cases.
        if (delegateIterable == null || !fCurrentFilter.include(difference)) {
            return null;
        }

        return filter(delegateIterable);
    }

    @Override
    public Iterable<T> getRoots() {
        final Iterable<T> delegateRoots = fDelegate.getRoots();
        if (delegateRoots == null) {
            return null;
        }
        return filter(delegateRoots);
    }

    private Iterable<T> filter(final Iterable<T> delegateRoots) {
        // A fresh list is built on each call; it keeps the delegate's order and leaves the
        // delegate's iterable unchanged.
        final Collection<T> rootSet = new ArrayList<T>();
        for (T difference : delegateRoots) {
            if (fCurrentFilter.include(difference)) {
                rootSet.add(difference);
            }
        }
        return rootSet;
    }
}

/*
 * Graph model with roots only: no node has children or a parent on any side, so the given roots
 * form a flat list.
 */
package com.mathworks.comparisons.difference;

import java.util.Collections;

public class FlatImmutableGraphModel<T> implements HierarchicalSideGraphModel<T> {
    private final Iterable<T> fRoots;

    public FlatImmutableGraphModel(final Iterable<T> roots) {
        // Kept as given; later changes to the iterable show through getRoots.
        fRoots = roots;
    }
    @Override
    public Iterable<T> getRoots() {
        return fRoots;
    }

    @Override
    public Iterable<T> getChildren(T node) {
        return Collections.emptyList();
    }

    @Override
    public T getParent(T node, ComparisonSide side) {
        return null;
    }

}

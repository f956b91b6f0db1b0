/*
 * Answers roots, children and per-side parents by lookup in the maps and list given at
 * construction, which are kept as passed. The lists it returns are read-only views, so later
 * changes to the underlying lists still show through.
 */
package com.mathworks.comparisons.difference;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A graph model over fixed maps of children and of parents by side.
 */
public class ImmutableGraphModel<T> implements HierarchicalSideGraphModel<T> {

    private final Map<T, List<T>> fChildren;
    private final List<T> fRoots;
    private final Map<T, Map<ComparisonSide, T>> fParents;

    public ImmutableGraphModel(Map<T, List<T>> children, List<T> roots, Map<T, Map<ComparisonSide, T>> parents) {
        fChildren = children;
        fRoots = roots;
        fParents = parents;
    }

    @Override
    public Iterable<T> getRoots() {
        return Collections.unmodifiableList(fRoots);
    }

    @Override
    public Iterable<T> getChildren(T node) {
        List<T> children = fChildren.get(node);
        // A node with no entry gets an empty list, so leaves need no entry in the map.
        return children == null ? Collections.<T>emptyList() : Collections.unmodifiableList(children);
    }

    @Override
    public T getParent(T node, ComparisonSide side) {
        Map<ComparisonSide, T> parents = fParents.get(node);
        // Null when the node has no parent map or no entry for that side.
        return parents == null ? null : parents.get(side);
    }
}

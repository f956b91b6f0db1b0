package com.mathworks.comparisons.difference;

/**
 * A Factory to retrieve {@link HierarchicalDiffUtil}s.
 */
public interface HierarchicalDiffUtilFactory {

    <S, T extends Difference<S> & Mergeable<S>> HierarchicalDiffUtil<T> create(final HierarchicalSideGraphModel<T> graph);
}

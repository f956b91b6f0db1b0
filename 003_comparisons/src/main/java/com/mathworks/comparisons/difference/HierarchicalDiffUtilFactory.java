/*
 * Creates a HierarchicalDiffUtil bound to a given side graph model.
 */
package com.mathworks.comparisons.difference;

public interface HierarchicalDiffUtilFactory<T extends Difference<?>> {
    HierarchicalDiffUtil<T> create(final HierarchicalSideGraphModel<T> graphModel);
}

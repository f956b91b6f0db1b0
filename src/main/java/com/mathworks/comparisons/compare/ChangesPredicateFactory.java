/*
 * Creates a ChangesPredicate bound to a given hierarchical change graph and its difference type.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

public interface ChangesPredicateFactory {
    <T extends Difference<?>> ChangesPredicate<T> create(HierarchicalSideGraphModel<T> changeGraph);
}

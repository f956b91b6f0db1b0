/*
 * Creates a ConflictPredicate bound to a given hierarchical change graph and its difference type.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

public interface ConflictPredicateFactory {
    <T extends Difference<?>> ConflictPredicate<T> create(HierarchicalSideGraphModel<T> changeGraph);
}

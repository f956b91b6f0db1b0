/*
 * Builds a hierarchy-move predicate for the differences held in a given side graph model.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

public interface HierarchyMovePredicateFactory {

    public <T extends Difference<?>> HierarchyMovePredicate<T> create(HierarchicalSideGraphModel<T> model);
}

/*
 * Decides whether a three-way difference is a move within the hierarchy by asking DifferenceUtils,
 * using a stored hierarchical side graph model. A static factory creates one predicate per model,
 * which lets callers build predicates without naming this class.
 */
package com.mathworks.comparisons.compare.three;

import com.mathworks.comparisons.compare.HierarchyMovePredicate;
import com.mathworks.comparisons.compare.HierarchyMovePredicateFactory;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;

import java.util.EnumSet;

public class ThreeWayMergeHierarchyMove<T extends Difference<?>> implements HierarchyMovePredicate<T> {
    private final HierarchicalSideGraphModel<T> fGraphModel;
    
    public ThreeWayMergeHierarchyMove(final HierarchicalSideGraphModel<T> aGraphModel) {
        fGraphModel = aGraphModel;
    }

    @Override
    public boolean isHierarchyMove(final T aDifference) {
        // Passes every ThreeWaySourceChoice value, so the move test sees all sides rather than a
        // subset. A new EnumSet is built on each call.
        return DifferenceUtils.isMove(aDifference, fGraphModel, EnumSet.allOf(ThreeWaySourceChoice.class));
    }
    
    /**
     * Returns a fresh anonymous factory on each call. Its create method wraps the model it
     * receives by holding a reference to it.
     */
    public static <V extends Difference<?>> HierarchyMovePredicateFactory<V> getFactory() {
        return new HierarchyMovePredicateFactory<V>() {
            @Override
            public HierarchyMovePredicate<V> create(final HierarchicalSideGraphModel<V> aGraphModel) {
                return new ThreeWayMergeHierarchyMove<V>(aGraphModel);
            }
        };
    }
}

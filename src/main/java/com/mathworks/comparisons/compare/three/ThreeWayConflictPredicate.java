/*
 * Decides whether a difference in a three-way comparison is conflicted by passing it, along with
 * the graph model fixed at construction, to DifferenceUtils.isConflicted. The static factory lets
 * a caller build one predicate per graph model without naming this type, with the element type
 * bound to the model passed in.
 */
package com.mathworks.comparisons.compare.three;

import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

public class ThreeWayConflictPredicate<T extends Difference<?>> implements ConflictPredicate<T> {
    private final HierarchicalSideGraphModel<T> fGraphModel;

    public ThreeWayConflictPredicate(final HierarchicalSideGraphModel<T> graphModel) {
        fGraphModel = graphModel;
    }

    @Override
    public boolean isConflicted(final T difference) {
        return DifferenceUtils.isConflicted(difference, fGraphModel);
    }

    public static ConflictPredicateFactory getFactory() {
        return new ConflictPredicateFactory() {
            @Override
            public <V extends Difference<?>> ConflictPredicate<V> create(final HierarchicalSideGraphModel<V> graphModel) {
                // Each create call returns a new predicate that holds only the given model.
                return new ThreeWayConflictPredicate<>(graphModel);
            }
        };
    }
}

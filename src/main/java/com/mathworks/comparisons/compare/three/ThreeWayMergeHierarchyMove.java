/*
 * Tells whether a difference in a three-way merge counts as a hierarchy move. It does this by
 * calling DifferenceUtils.isMove with the graph model given at construction and every
 * ThreeWaySourceChoice constant as the sides to check. The static factory builds one instance per
 * graph model, so a caller holding only the factory interface gets a predicate typed to that
 * model.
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

    public ThreeWayMergeHierarchyMove(final HierarchicalSideGraphModel<T> graphModel) {
        fGraphModel = graphModel;
    }

    @Override
    public boolean isHierarchyMove(final T difference) {
        // The set holds every source choice, base included, and is rebuilt on each call.
        return DifferenceUtils.isMove(difference, fGraphModel, EnumSet.allOf(ThreeWaySourceChoice.class));
    }

    public static HierarchyMovePredicateFactory getFactory() {
        return new HierarchyMovePredicateFactory() {
            @Override
            public <V extends Difference<?>> HierarchyMovePredicate<V> create(final HierarchicalSideGraphModel<V> graphModel) {
                return new ThreeWayMergeHierarchyMove<>(graphModel);
            }
        };
    }
}

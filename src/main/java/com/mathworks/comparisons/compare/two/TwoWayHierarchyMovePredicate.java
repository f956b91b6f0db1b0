/*
 * Decides whether a difference in a two-way comparison is a hierarchy move by passing it to
 * DifferenceUtils.isMove along with the graph model from construction and every Side constant. The
 * static factory creates one predicate per graph model; it has the same shape as the three-way
 * move predicate and differs only in the enum of sides it checks.
 */
package com.mathworks.comparisons.compare.two;

import com.mathworks.comparisons.compare.HierarchyMovePredicate;
import com.mathworks.comparisons.compare.HierarchyMovePredicateFactory;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.util.Side;

import java.util.EnumSet;

public class TwoWayHierarchyMovePredicate<T extends Difference<?>> implements HierarchyMovePredicate<T> {
    private final HierarchicalSideGraphModel<T> fGraphModel;

    public TwoWayHierarchyMovePredicate(final HierarchicalSideGraphModel<T> graphModel) {
        fGraphModel = graphModel;
    }

    @Override
    public boolean isHierarchyMove(final T difference) {
        return DifferenceUtils.isMove(difference, fGraphModel, EnumSet.allOf(Side.class));
    }

    public static HierarchyMovePredicateFactory getFactory() {
        return new HierarchyMovePredicateFactory() {
            @Override
            public <V extends Difference<?>> HierarchyMovePredicate<V> create(final HierarchicalSideGraphModel<V> graphModel) {
                return new TwoWayHierarchyMovePredicate<>(graphModel);
            }
        };
    }
}

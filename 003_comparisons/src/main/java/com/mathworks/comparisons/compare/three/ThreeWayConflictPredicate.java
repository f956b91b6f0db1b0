/*
 * Turns a hierarchical side graph model into a conflict predicate for three-way differences. It
 * also supplies a factory that builds one predicate for each model passed to create. The conflict
 * test itself is handed to DifferenceUtils along with the stored model.
 */
package com.mathworks.comparisons.compare.three;

import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

public class ThreeWayConflictPredicate<T extends Difference<?>> implements ConflictPredicate<T> {
    /**
     * Kept for the predicate's whole lifetime, and every conflict query is answered against it.
     */
    private final HierarchicalSideGraphModel<T> fGraphModel;
    
    public ThreeWayConflictPredicate(final HierarchicalSideGraphModel<T> aGraphModel) {
        fGraphModel = aGraphModel;
    }
    
    @Override
    public boolean isConflicted(final T aDifference) {
        return DifferenceUtils.isConflicted(aDifference, fGraphModel);
    }

    /**
     * Each call returns a new anonymous factory, and the type parameter is chosen at the call
     * site.
     */
    public static <V extends Difference<?>> ConflictPredicateFactory<V> getFactory() {
        return new ConflictPredicateFactory<V>() {
            @Override
            public ConflictPredicate<V> create(final HierarchicalSideGraphModel<V> aGraphModel) {
                return new ThreeWayConflictPredicate<V>(aGraphModel);
            }
        };
    }
}

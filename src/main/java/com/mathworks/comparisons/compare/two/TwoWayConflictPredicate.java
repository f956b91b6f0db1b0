/*
 * Supplies the conflict predicate for two-way comparisons, where no difference is ever reported as
 * conflicted. Its factory meets the same creation contract as the three-way one but ignores the
 * graph model it receives, since the answer never depends on it.
 */
package com.mathworks.comparisons.compare.two;

import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

/**
 * This conflict predicate will not determine any differences to be conflicted in a two way comparison.
 */
public class TwoWayConflictPredicate<T extends Difference<?>> implements ConflictPredicate<T> {
    @Override
    public boolean isConflicted(final T difference) {
        return false;
    }

    public static ConflictPredicateFactory getFactory() {
        return new ConflictPredicateFactory() {
            @Override
            public <V extends Difference<?>> ConflictPredicate<V> create(final HierarchicalSideGraphModel<V> graphModel) {
                return new TwoWayConflictPredicate<>();
            }
        };
    }
}

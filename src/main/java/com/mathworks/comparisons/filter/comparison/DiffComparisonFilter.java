package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;

/**
 * Type for filtering a {@link Comparison} which potentially has {@link Difference}s and children comparisons.
 */
public interface DiffComparisonFilter<D extends Difference<?>, C extends Comparison<?>> extends ComparisonFilter<C> {
    /**
     * Returns a DifferenceFilter that can be used to filter this {@link Comparison}'s {@link Difference}s.
     *
     * @return The {@link DifferenceFilter}.
     */
    DifferenceFilter<D> getDifferenceFilter();
}

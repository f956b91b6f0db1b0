package com.mathworks.comparisons.filter;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;

import java.util.Collection;

/**
 * {@link AlwaysExcludeDiffComparisonFilter AlwaysExcludeDiffComparisonFilter} is a
 * {@link FixedResultDiffComparisonFilter FixedResultDiffComparisonFilter}
 * which always results in the exclusion of the supplied {@link Comparison}.
 *
 *
 */
public class AlwaysExcludeDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>>
    extends FixedResultDiffComparisonFilter<D, C> {
    /**
     * Standard Constructor.
     *
     * @param comparisons the new {@link Comparison Comparison} which always evaluates false when filtered
     * @param definition  the definition used to create this state
     * @param pluginClass same role as in BaseDiffComparisonFilter
     */
    public AlwaysExcludeDiffComparisonFilter(Collection<? extends Comparison<?>> comparisons,
                                             FilterDefinition definition,
                                             Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass) {
        // Fixed result false: every comparison given to this filter is excluded.
        super(comparisons, definition, pluginClass, false);
    }
}

package com.mathworks.comparisons.filter;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;

import java.util.Collection;

/**
 * {@link AlwaysIncludeDiffComparisonFilter AlwaysIncludeDiffComparisonFilter}
 * is a filter that returns a fixed result that indicates the comparison
 * should be included.
 *
 *
 */
public class AlwaysIncludeDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>>
    extends FixedResultDiffComparisonFilter<D, C> {
    /**
     * Standard Constructor.
     *
     * @param comparisons the new {@link Comparison Comparison} which always
     *                    evaluates true when filtered
     * @param definition  the definition used to create this state
     * @param pluginClass same role as in BaseDiffComparisonFilter
     */
    public AlwaysIncludeDiffComparisonFilter(Collection<? extends Comparison<?>> comparisons,
                                             FilterDefinition definition,
                                             Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass) {
        // Fixed result true: every comparison given to this filter is included.
        super(comparisons, definition, pluginClass, true);
    }
}

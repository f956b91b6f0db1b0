/*
 * Subclasses FixedResultDiffComparisonFilter and adds nothing but a constructor, which passes the
 * constant false as the last superclass argument. AlwaysIncludeDiffComparisonFilter is the same
 * except that it passes true.
 */
package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Collection;

public class AlwaysExcludeDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> extends
        FixedResultDiffComparisonFilter<D, C> {
    @SuppressWarnings("unused")
    public AlwaysExcludeDiffComparisonFilter(Collection<? extends Comparison<?>> baseComparisons,
            FilterDefinition filterDefinition,
            Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass) {
        // The base comparisons, definition and plugin class are forwarded unchanged; only the
        // trailing false sets this class apart.
        super(baseComparisons, filterDefinition, pluginClass, false);
    }
}

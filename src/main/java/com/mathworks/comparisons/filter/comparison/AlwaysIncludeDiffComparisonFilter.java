/*
 * A filter built on FixedResultDiffComparisonFilter that always passes true as the fixed value,
 * plus a nested factory that derives its sub-comparisons from a comparison's result. The factory
 * reads the result on every create call, so it reflects whatever result the comparison holds at
 * that moment. It accepts any filter definition, which is why the builders register it as the
 * final fallback.
 */
package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.model.MergeComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Collection;
import java.util.Collections;

public class AlwaysIncludeDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>>
        extends FixedResultDiffComparisonFilter<D, C> {

    public AlwaysIncludeDiffComparisonFilter(
            final Collection<? extends Comparison<?>> baseComparisons,
            final FilterDefinition filterDefinition,
            final Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> filterPluginClass) {
        // The trailing true is the fixed result handed to the base class; the other three
        // arguments are forwarded unchanged.
        super(baseComparisons, filterDefinition, filterPluginClass, true);
    }

    public static class Factory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>> implements DiffComparisonFilterFactory<S, D, R, C> {

        private final C fComparison;

        public Factory(final C comparison) {
            fComparison = comparison;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public DiffComparisonFilter<D, C> create(final FilterDefinition definition, final Collection<DiffComparisonFilter<D, C>> unused) {
            final R result = ComparisonUtils.getOrReturn(fComparison.getResult(), null);
            // With no result the filter is still created, over an empty list instead of the
            // sub-comparison map's values, so create never returns null.
            final Collection<? extends Comparison<?>> subComparisons = (result == null) ? Collections.emptyList() : result.getSubComparisons().values();
            return new AlwaysIncludeDiffComparisonFilter(subComparisons, definition,
                    (Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>>) (Class) MergeComparisonFilterPlugin.class);
        }
    }
}

/*
 * Wraps a plain difference filter so it can serve as a diff comparison filter, with differences
 * judged by the wrapped filter alone and no ancestor handling. The constructor builds the
 * sub-comparison filter map once: each non-null sub-comparison gets a filter from the plugin of
 * the given class found on its type, built from the given definition. Whole comparisons are
 * decided by DifferenceFilterUtils.includeComparison, which receives this adapter itself, as the
 * descendant-hiding filter does.
 */
package com.mathworks.comparisons.filter.comparison;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.filter.difference.DifferenceFilterUtils;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.AlwaysIncludeFilter;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.toolbox.shared.computils.collections.ListTransformer;
import com.mathworks.toolbox.shared.computils.collections.SafeTransformer;

import java.util.Collections;
import java.util.Map;

/**
 * Adapter class for defining an {@link DiffComparisonFilter} from a {@link DifferenceFilter}.
 */
public class DiffComparisonFilterAdapter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> implements
        DiffComparisonFilter<D, C> {
    /**
     * Difference filtering is delegated unchanged. Each sub-comparison gets its own filter from
     * its type's plugin.
     */
    private final DifferenceFilter<D> fDelegate;
    /**
     * Keyed by sub-comparison rather than by difference, so the difference keys of the
     * constructor's input map are dropped here.
     */
    private final Map<Comparison<?>, IncludeFilter<Comparison<?>>> fComparisonFilterMap;

    public DiffComparisonFilterAdapter(DifferenceFilter<D> delegate, Map<D, Comparison<?>> subComparisons,
            Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
            FilterDefinition filterDefinition) {
        fDelegate = delegate;
        // fDelegate is assigned first, but the map does not depend on it; only the
        // sub-comparisons, plugin class and definition are used.
        fComparisonFilterMap = createComparisonFilterMap(subComparisons, pluginClass, filterDefinition);
    }

    private Map<Comparison<?>, IncludeFilter<Comparison<?>>> createComparisonFilterMap(
            Map<D, Comparison<?>> subComparisons,
            final Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> filterPluginClass,
            final FilterDefinition filterDefinition) {
        // Keyed by the sub-comparison values; null values are skipped, as in the other filters here.
        return ListTransformer.generateImmutableMap(Collections2.filter(subComparisons.values(), Predicates.notNull()),
                new SafeTransformer<Comparison<?>, IncludeFilter<Comparison<?>>>() {
                    @Override
                    public IncludeFilter<Comparison<?>> transform(Comparison<?> readOnlyElement) {
                        // The plugin class and definition are final parameters so that this
                        // anonymous transformer can capture them.
                        return createFilterForComparison(readOnlyElement, filterPluginClass, filterDefinition);
                    }
                });
    }

    private IncludeFilter<Comparison<?>> createFilterForComparison(Comparison<?> subComparison,
            Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> filterPluginClass,
            FilterDefinition filterDefinition) {
        BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>> filterPlugin = subComparison.getType()
                .getPlugin(filterPluginClass);
        // A sub-comparison type without this plugin is never filtered out.
        if (filterPlugin == null) {
            return new AlwaysIncludeFilter<Comparison<?>>();
        }
        // No base filters are passed in, so the plugin builds the filter from the definition
        // alone.
        return filterPlugin.createFilter(subComparison, filterDefinition, Collections.<IncludeFilter<Comparison<?>>> emptyList());
    }

    @Override
    public DifferenceFilter<D> getDifferenceFilter() {
        // The same instance is returned on each call, so callers share whatever state the delegate
        // holds.
        return fDelegate;
    }

    @Override
    public Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap() {
        // Callers get a read-only view of the map built at construction; it is not rebuilt per
        // call.
        return Collections.unmodifiableMap(fComparisonFilterMap);
    }

    @Override
    public boolean include(C comparison) {
        // Passing this adapter lets the shared helper use both this difference filter and the
        // sub-comparison map.
        return DifferenceFilterUtils.includeComparison(comparison, this);
    }
}

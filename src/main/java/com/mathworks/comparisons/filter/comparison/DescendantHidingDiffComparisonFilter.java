/*
 * Computes an include flag, once at construction, for each difference reachable from the graph
 * roots. A difference is kept only if the delegate's difference filter keeps it and no ancestor on
 * the walked path was excluded. Those flags then choose each sub-comparison's filter definition.
 * Sub-comparisons under excluded or unreached differences get AlwaysExcludeFilterDefinition. Both
 * results are stored as immutable maps, which later calls only read.
 */
package com.mathworks.comparisons.filter.comparison;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.filter.definitions.AlwaysExcludeFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.filter.difference.DifferenceFilterUtils;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.AlwaysIncludeFilter;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Filter for hiding descendants of filtered objects.
 */
public class DescendantHidingDiffComparisonFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> implements
        DiffComparisonFilter<D, C> {
    private final DiffComparisonFilter<D, C> fDelegateFilter;
    private final HierarchicalSideGraphModel<D> fDelegateGraph;
    private final Map<D, Boolean> fFilterStateCache;
    private final Map<Comparison<?>, IncludeFilter<Comparison<?>>> fComparisonFilterMap;

    public DescendantHidingDiffComparisonFilter(DiffComparisonFilter<D, C> delegateFilter,
            HierarchicalSideGraphModel<D> delegateGraph,
            Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
            FilterDefinition filterDefinition, Map<D, Comparison<?>> subComparisons) {
        fDelegateFilter = delegateFilter;
        fDelegateGraph = delegateGraph;
        // The order matters: the cache walk reads fDelegateFilter and fDelegateGraph, and
        // createComparisonFilterMap reads the finished cache.
        fFilterStateCache = populateFilterStateCache();
        fComparisonFilterMap = createComparisonFilterMap(delegateFilter.getComparisonFilterMap(), pluginClass,
                filterDefinition, subComparisons, fFilterStateCache);
    }

    private Map<D, Boolean> populateFilterStateCache() {
        Map<D, Boolean> cache = new HashMap<D, Boolean>();
        for (Difference<?> difference : fDelegateGraph.getRoots()) {
            @SuppressWarnings("unchecked")
            D d = (D) difference;
            // Each root starts with an empty path and is not yet excluded, so its own flag comes
            // from the delegate filter.
            addToCache(d, new HashSet<D>(), new ArrayList<D>(), cache, false);
        }
        return ImmutableMap.copyOf(cache);
    }

    private void addToCache(D difference, Collection<D> ancestors, Collection<D> descendantOrderCollection,
            Map<D, Boolean> cache, boolean alreadyExcluded) {
        // ancestors holds the current path from the root; it is used to skip a child already on
        // that path, which stops the walk at cycles.
        ancestors.add(difference);
        boolean excluded = alreadyExcluded;
        // Once an ancestor is excluded, the delegate is no longer asked. For example, if a root is
        // rejected, its child and grandchild are both cached as false.
        if (excluded) {
            cache.put(difference, false);
        } else {
            excluded = !fDelegateFilter.getDifferenceFilter().include(difference);
            // If a difference is reached along several paths, each visit overwrites this entry, so
            // the last path walked decides its flag.
            cache.put(difference, !excluded);
        }
        Iterable<? extends Difference<?>> descendants = fDelegateGraph.getChildren(difference);
        for (Difference<?> descendant : descendants) {
            @SuppressWarnings("unchecked")
            D d = (D) descendant;
            if (ancestors.contains(d)) {
                continue;
            }
            descendantOrderCollection.add(d);
            // Passes this difference's exclusion down, so exclusion flows to all descendants
            // reached through it.
            addToCache(d, ancestors, new ArrayList<D>(), cache, excluded);
        }
        // Popping on exit lets the same difference be visited again from a different branch.
        ancestors.remove(difference);
    }

    private Map<Comparison<?>, IncludeFilter<Comparison<?>>> createComparisonFilterMap(
            Map<Comparison<?>, IncludeFilter<Comparison<?>>> delegateMap,
            Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
            FilterDefinition filterDefinition, Map<D, Comparison<?>> subComparisons, Map<D, Boolean> filterState) {
        Map<Comparison<?>, IncludeFilter<Comparison<?>>> map = new HashMap<Comparison<?>, IncludeFilter<Comparison<?>>>();
        for (Map.Entry<D, Comparison<?>> entry : subComparisons.entrySet()) {
            Comparison<?> subComparison = entry.getValue();
            if (subComparison == null) {
                continue;
            }
            FilterDefinition subFilterDefinition;
            // The containsKey check keeps a key with no cache entry from reaching get, where
            // unboxing a null Boolean would throw.
            if (filterState.containsKey(entry.getKey()) && filterState.get(entry.getKey())) {
                subFilterDefinition = filterDefinition;
            } else {
                // A sub-comparison under an excluded difference, or one not reachable from a root,
                // is filtered as always excluded.
                subFilterDefinition = new AlwaysExcludeFilterDefinition();
            }
            BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>> subComparisonFilterPlugin = subComparison
                    .getType().getPlugin(pluginClass);
            IncludeFilter<Comparison<?>> subComparisonFilter;
            // A sub-comparison type without a plugin for pluginClass is always included, whatever
            // definition was chosen above.
            if (subComparisonFilterPlugin == null) {
                subComparisonFilter = new AlwaysIncludeFilter<Comparison<?>>();
            } else {
                // The delegate's own filter for this sub-comparison is passed as the single base
                // filter.
                subComparisonFilter = subComparisonFilterPlugin.createFilter(subComparison, subFilterDefinition,
                        Collections.singletonList(delegateMap.get(subComparison)));
            }
            map.put(subComparison, subComparisonFilter);
        }
        return ImmutableMap.copyOf(map);
    }

    @Override
    public boolean include(C comparison) {
        return DifferenceFilterUtils.includeComparison(comparison, this);
    }

    @Override
    public DifferenceFilter<D> getDifferenceFilter() {
        // Each call returns a new object, but every one reads the same immutable cache.
        return new DifferenceFilter<D>() {
            @Override
            public boolean include(D difference) {
                // Only differences reachable from a root are cached; any other one is excluded.
                return Boolean.TRUE.equals(fFilterStateCache.get(difference));
            }
        };
    }

    @Override
    public Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap() {
        return Collections.unmodifiableMap(fComparisonFilterMap);
    }
}

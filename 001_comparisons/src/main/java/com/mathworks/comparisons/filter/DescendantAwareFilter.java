/*
 * Caches one include decision per difference in a hierarchical graph and answers difference
 * queries from that cache. Construction builds a filter for each sub-comparison using that
 * comparison type's plugin. A subclass then calls populateFilterStateCache, which walks the graph
 * children first and asks isIncludedForCache about each node. getDifferenceFilter reads the cached
 * map, and hasChildrenOrSubComparisonsToInclude lets subclasses keep a difference when one of its
 * children or its sub-comparison is kept.
 */
package com.mathworks.comparisons.filter;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * A {@link DescendantAwareFilter DescendantAwareFilter} is a {@link DiffComparisonFilter DiffComparisonFilter}
 * which caches the include state of every {@link com.mathworks.comparisons.difference.Difference Difference}
 * in a hierarchical graph. The state of each difference is computed after the states of its children, so
 * subclasses may base the result for a difference on its descendants and its sub-comparisons.
 *
 *
 */
public abstract class DescendantAwareFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>>
    implements DiffComparisonFilter<D, C> {

    private final HierarchicalSideGraphModel<D> fDelegateGraph;
    private final Map<D, Comparison<?>> fSubComparisons;
    private final Map<Comparison<?>, IncludeFilter<Comparison<?>>> fComparisonFilterMap;
    /**
     * Set only by populateFilterStateCache, so that method must run before any difference is
     * filtered; the field is volatile so other threads see the finished map.
     */
    private volatile Map<D, Boolean> fFilterStateCache;

    @SuppressWarnings("unchecked")
    public DescendantAwareFilter(DiffComparisonFilter<D, C> delegateFilter,
                                 HierarchicalSideGraphModel<D> delegateGraph,
                                 Map<D, ? extends Comparison<?>> subComparisons,
                                 Class<? extends BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> receivedPluginClass,
                                 FilterDefinition filterDefinition) {
        fDelegateGraph = delegateGraph;
        fSubComparisons = Collections.unmodifiableMap(subComparisons);
        // The delegate is used only for its comparison filter map, which seeds each
        // sub-comparison's filter.
        fComparisonFilterMap = evaluateSubComparisonFilters(delegateFilter.getComparisonFilterMap(),
            receivedPluginClass, filterDefinition, subComparisons);
    }

    /**
     * Walks the graph depth-first from each root and records the include state of every
     * difference once all of its children have been processed. Children that are already
     * on the current path are skipped, so cycles do not recurse forever.
     */
    protected void populateFilterStateCache() {

        // Shared across all roots; a difference reached along several paths is evaluated each
        // time, and its entry is overwritten by the last evaluation.
        Map<D, Boolean> visitationResults = new HashMap<>();

        for (D root : fDelegateGraph.getRoots()) {
            addToCache(root, new HashSet<D>(), new ArrayList<D>(), visitationResults);
        }

        // Frozen into an immutable map before it is published, so readers never see a half-filled
        // cache.
        fFilterStateCache = ImmutableMap.copyOf(visitationResults);
    }

    private void addToCache(D node, Collection<D> predecessors, Collection<D> successors,
                            Map<D, Boolean> visitationResults) {
        // predecessors is the current path and is shared by the whole recursion: the node is added
        // here and removed once its children are done.
        predecessors.add(node);
        for (D successor : fDelegateGraph.getChildren(node)) {
            if (predecessors.contains(successor)) { // Skip cycles back to the current path
                continue;
            }
            // Only children actually walked are recorded, so a child skipped as a cycle is not
            // passed to isIncludedForCache; each child gets a fresh list for its own children.
            successors.add(successor);
            addToCache(successor, predecessors, new ArrayList<D>(), visitationResults);
        }
        predecessors.remove(node);
        // Stored only after all children are stored, so isIncludedForCache can read every listed
        // child's result from visitationResults; for example, with A having child B, B is stored
        // first, then A with successors [B].
        visitationResults.put(node, isIncludedForCache(node, successors, visitationResults));
    }

    protected abstract boolean isIncludedForCache(D difference, Collection<D> successors,
                                                  Map<D, Boolean> filterStateMemo);

    protected boolean hasChildrenOrSubComparisonsToInclude(D difference, Iterable<D> successors,
                                                        Map<D, Boolean> filterStateMemo) {

        for (D successor : successors) {
            // Every successor handed over by addToCache already has an entry, so the unboxing
            // finds a value; the first included child ends the search.
            if (filterStateMemo.get(successor)) {
                return true;
            }
        }

        final Comparison<?> comparison = fSubComparisons.get(difference);
        final IncludeFilter<Comparison<?>> filter = fComparisonFilterMap.get(comparison);
        // Without a sub-comparison the result is false; otherwise that sub-comparison's own filter
        // decides.
        return comparison != null && filter.include(comparison);
    }

    @SuppressWarnings("unchecked")
    private Map<Comparison<?>, IncludeFilter<Comparison<?>>> evaluateSubComparisonFilters(Map<Comparison<?>,
        IncludeFilter<Comparison<?>>> containingFilterMap,
                                                                                          Class<? extends BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
                                                                                          FilterDefinition filterDefinition,
                                                                                          Map<D, ? extends Comparison<?>> subComparisons) {
        final Map<Comparison<?>, IncludeFilter<Comparison<?>>> subComparisonFilters = new HashMap<>();
        for (Map.Entry<D, ? extends Comparison<?>> entry : subComparisons.entrySet()) {
            final Comparison<?> comparison = entry.getValue();
            // Null sub-comparisons get no filter, so hasChildrenOrSubComparisonsToInclude never
            // counts them as included.
            if (comparison == null) {
                continue;
            }
            final BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>> plugin;
            plugin = (BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>) comparison.getType()
                                                                                                         .getPlugin(pluginClass);
            final IncludeFilter<Comparison<?>> subFilter;
            // A comparison type without this plugin is kept unfiltered.
            if (plugin == null) {
                subFilter = new AlwaysIncludeFilter<>();
            } else {
                // The containing filter's entry for this comparison is passed on as the only
                // sub-filter.
                subFilter = plugin.createFilter(comparison, filterDefinition,
                    Collections.singletonList(containingFilterMap.get(comparison)));
            }
            subComparisonFilters.put(comparison, subFilter);
        }

        return ImmutableMap.copyOf(subComparisonFilters);
    }

    @Override
    public boolean include(C comparison) {
        return DifferenceFilterUtils.includeComparison(comparison, this);
    }

    @Override
    public DifferenceFilter<D> getDifferenceFilter() {
        return new DifferenceFilter<D>() {
            @Override
            public boolean include(D difference) {
                Boolean cachedState = fFilterStateCache.get(difference);
                // Differences missing from the cache, such as ones not reachable from any root,
                // are excluded.
                return cachedState == null ? false : cachedState;
            }
        };
    }

    @Override
    public Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap() {
        return Collections.unmodifiableMap(fComparisonFilterMap);
    }
}

package com.mathworks.comparisons.filter.comparison;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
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
 * Abstract class for defining sub-comparison filters that recognize the {@link com.mathworks.comparisons.difference.HierarchicalSide}s
 * of a {@link com.mathworks.comparisons.difference.HierarchicalSideGraphModel}'s {@link Difference}s, and uses this structure to
 * conditionally include a difference's visual manifestation if any children or sub-comparisons will be included.
 */
public abstract class DescendantAwareFilter<D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> implements
        DiffComparisonFilter<D, C> {
    private final HierarchicalSideGraphModel<D> fDelegateGraph;
    private final Map<D, Comparison<?>> fSubComparisons;
    private final Map<Comparison<?>, IncludeFilter<Comparison<?>>> fComparisonFilterMap;
    /**
     * Null until a subclass calls populateFilterStateCache, which must happen before
     * getDifferenceFilter is used. Volatile, so the snapshot written there is seen by other
     * threads.
     */
    private volatile Map<D, Boolean> fFilterStateCache;

    public DescendantAwareFilter(DiffComparisonFilter<D, C> delegateFilter,
            HierarchicalSideGraphModel<D> delegateGraph, Map<D, ? extends Comparison<?>> subComparisons,
            Class<? extends BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
            FilterDefinition filterDefinition) {
        fDelegateGraph = delegateGraph;
        // A read-only view of the caller's map, so later changes to that map show through.
        fSubComparisons = Collections.unmodifiableMap(subComparisons);
        // Built here, before any cache population, because hasChildrenOrSubComparisonsToInclude
        // reads it while the cache is filled.
        Map<Comparison<?>, IncludeFilter<Comparison<?>>> comparisonFilterMap = evaluateSubComparisonFilters(
                delegateFilter.getComparisonFilterMap(), pluginClass, filterDefinition, subComparisons);
        fComparisonFilterMap = comparisonFilterMap;
    }

    /**
     * This method is a template for initializing this filter's filter state cache.
     */
    protected void populateFilterStateCache() {
        Map<D, Boolean> cache = new HashMap<D, Boolean>();
        // Each root starts with an empty ancestor path and its own list of children.
        for (Difference<?> difference : fDelegateGraph.getRoots()) {
            @SuppressWarnings("unchecked")
            D d = (D) difference;
            addToCache(d, new HashSet<D>(), new ArrayList<D>(), cache);
        }
        fFilterStateCache = ImmutableMap.copyOf(cache);
    }

    /**
     * Post-order walk: all children are cached before their parent, so isIncludedForCache can read
     * each child's state. A difference reachable from two parents is evaluated on each visit, and
     * the last visit wins.
     */
    private void addToCache(D difference, Collection<D> ancestors, Collection<D> descendantOrderCollection,
            Map<D, Boolean> cache) {
        ancestors.add(difference);
        Iterable<? extends Difference<?>> descendants = fDelegateGraph.getChildren(difference);
        for (Difference<?> descendant : descendants) {
            @SuppressWarnings("unchecked")
            D child = (D) descendant;
            // A child already on the current path would close a cycle. It is skipped, and it is
            // left out of the parent's child list.
            if (ancestors.contains(child)) {
                continue;
            }
            // Only direct children go in this list; each child gets a fresh list for its own
            // children.
            descendantOrderCollection.add(child);
            addToCache(child, ancestors, new ArrayList<D>(), cache);
        }
        // The ancestor set holds only the path from the root, so sibling branches can visit a
        // shared descendant again.
        ancestors.remove(difference);
        boolean included = isIncludedForCache(difference, descendantOrderCollection, cache);
        cache.put(difference, included);
    }

    /**
     * Method for determining if {@code difference} is to be included in the filter, given its children and the
     * current state of the filter cache.
     * 
     * @param difference
     *            The {@link Difference} for which to determine the inclusion.
     * @param descendantOrderCollection
     *            The collection of children of {@code difference} to be considered.
     * @param cache
     *            The current map of difference to filter state.
     * @return True iff the provided {@code difference} is to be included.
     */
    protected abstract boolean isIncludedForCache(D difference, Collection<D> descendantOrderCollection,
            Map<D, Boolean> cache);

    /**
     * Method for helping {@link #isIncludedForCache(Difference, Collection, Map)} find if {@code difference} or its
     * immediate descendants are to be included.
     * 
     * @param difference
     *            The {@link Difference} in question.
     * @param orderedDescendants
     *            The descendants of {@code difference}.
     * @param cache
     *            The current map of difference to filter state.
     * @return True iff any of the provided {@link Difference}s with respect to the {@code cache} are to be included, or if the
     *         provided {@code difference}'s sub-comparison, if present, is to be included.
     */
    protected boolean hasChildrenOrSubComparisonsToInclude(D difference, Iterable<D> orderedDescendants,
            Map<D, Boolean> cache) {
        // Each child must already be cached, as addToCache guarantees. A missing entry unboxes
        // null and throws NullPointerException.
        for (D descendant : orderedDescendants) {
            if (cache.get(descendant).booleanValue()) {
                return true;
            }
        }
        Comparison<?> subComparison = fSubComparisons.get(difference);
        // Looked up before the null check, but used only once subComparison is non-null. Every
        // non-null sub-comparison got an entry in the constructor.
        IncludeFilter<Comparison<?>> filter = fComparisonFilterMap.get(subComparison);
        if (subComparison != null && filter.include(subComparison)) {
            return true;
        }
        return false;
    }

    /**
     * Evaluates the {@link IncludeFilter}s defined for the sub-comparisons of this filter's {@link Difference}s.
     */
    private Map<Comparison<?>, IncludeFilter<Comparison<?>>> evaluateSubComparisonFilters(
            Map<Comparison<?>, IncludeFilter<Comparison<?>>> delegateMap,
            Class<? extends BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>> pluginClass,
            FilterDefinition filterDefinition, Map<D, ? extends Comparison<?>> subComparisons) {
        Map<Comparison<?>, IncludeFilter<Comparison<?>>> map = new HashMap<Comparison<?>, IncludeFilter<Comparison<?>>>();
        for (Map.Entry<D, ? extends Comparison<?>> entry : subComparisons.entrySet()) {
            Comparison<?> subComparison = entry.getValue();
            if (subComparison == null) {
                continue;
            }
            BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>> filterPlugin = subComparison
                    .getType().getPlugin(pluginClass);
            IncludeFilter<Comparison<?>> subComparisonFilter;
            // A sub-comparison type without this plugin is never filtered out.
            if (filterPlugin == null) {
                subComparisonFilter = new AlwaysIncludeFilter<Comparison<?>>();
            } else {
                // The plugin gets the delegate's filter for the same sub-comparison as its single
                // input. That entry may be null.
                subComparisonFilter = filterPlugin.createFilter(subComparison, filterDefinition,
                        Collections.singletonList(delegateMap.get(subComparison)));
            }
            map.put(subComparison, subComparisonFilter);
        }
        // ImmutableMap.copyOf rejects null values, so createFilter must not return null.
        return ImmutableMap.copyOf(map);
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
                // Differences never reached from a root are excluded.
                Boolean result = fFilterStateCache.get(difference);
                return (result == null) ? false : result;
            }
        };
    }

    @Override
    public Map<Comparison<?>, IncludeFilter<Comparison<?>>> getComparisonFilterMap() {
        return Collections.unmodifiableMap(fComparisonFilterMap);
    }
}

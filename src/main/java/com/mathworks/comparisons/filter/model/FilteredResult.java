/*
 * Wraps an existing diff result in a filtered copy that is built once, in the constructor. The
 * constructor filters the sub-comparisons through their type plugins and wraps the difference
 * graph and difference set in views that share the filter's difference filter. It then recomputes
 * the score from those filtered parts and stores everything in an immutable result. Every getter
 * forwards to that stored result.
 */
package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.ImmutableDiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.filter.comparison.ComparisonFilter;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.util.ContainerUtils;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FilteredResult<S, T extends Difference<S>> implements DiffResult<S, T>
{
    /**
     * Assembled result holding the filtered differences, graph, sub-comparisons and recomputed
     * score; every accessor delegates here.
     */
    private final DiffResult<S, T> fFilteredResult;


    public FilteredResult(final DiffResult<S, T> diffResult,
                             final DiffComparisonFilter<T, ? extends Comparison<?>> comparisonFilter,
                             final Class<? extends BaseComparisonFilterPlugin> pluginClass,
                             final ComparisonServiceSet serviceSet,
                             final ChangesPredicateFactory changesPredicateFactory)
    {
        // Sub-comparisons are filtered first because the same filtered map feeds both the stored
        // result and the score calculation.
        Map<T, ? extends Comparison<?>> subComparisons = filterAllSubComparisons(diffResult.getSubComparisons(),
                                                                                 comparisonFilter,
                                                                                 pluginClass,
                                                                                 serviceSet);
        // The graph and the difference set are wrapped with the same difference filter, so both
        // views hide the same differences.
        final HierarchicalSideGraphModel<T> diffGraph = new FilteredGraphModel<>(diffResult.getDifferenceGraphModel(),
                                                                                 comparisonFilter.getDifferenceFilter());
        DifferenceSet<S, T> differences = new FilteredDifferenceSet<>(diffResult.getDifferences(),
                                                                      comparisonFilter.getDifferenceFilter());
        // The predicate is built from the filtered graph, so the score below only considers
        // changes that survive filtering.
        ChangesPredicate changesPredicate = changesPredicateFactory.create(diffGraph);

        // Score.hasDifferences combines the filtered differences, filtered sub-comparisons and
        // predicate, so a result whose differences are all filtered out can score differently from
        // the original.
        fFilteredResult = new ImmutableDiffResult<>(differences,
                                                    diffGraph,
                                                    subComparisons,
                                                    Score.hasDifferences(differences,
                                                                         subComparisons,
                                                                         changesPredicate));
    }

    /**
     * Each entry is kept, replaced or dropped depending on its plugin and include filter. Example:
     * sub-comparisons A (type has no plugin), B (plugin, included) and C (plugin, not included)
     * give a map with A unchanged, B replaced by its filtered comparison, and C absent. The
     * include filter is only consulted when a plugin exists.
     */
    @SuppressWarnings({"unchecked", "rawtypes", "RedundantCast"})
    private static <S, T extends Difference<S>, R extends Comparison<?>> Map<T, R> filterAllSubComparisons(
            final Map<T, R> original, final ComparisonFilter<?> comparisonFilter,
            final Class<? extends BaseComparisonFilterPlugin> pluginClass,
            final ComparisonServiceSet serviceSet)
    {
        final Set<Entry<T, R>> originalSubComparisonEntries = original.entrySet();
        // Capacity is taken from the original entry count, which is also the largest size the
        // filtered map can reach.
        final Map<T, R> filteredSubComparisons = ContainerUtils.createThreadSafeHashMap(originalSubComparisonEntries.size(),
                                                                                        ContainerUtils.Concurrency.LOW);

        for (final Entry<T, R> entry : originalSubComparisonEntries)
        {
            final IncludeFilter valueForCompFilter = (IncludeFilter) comparisonFilter.getComparisonFilterMap().get(entry.getValue());
            final BaseComparisonFilterPlugin plugin = entry.getValue().getType().getPlugin(pluginClass);
            // Comparisons whose type has no plugin of the requested class cannot be filtered, so
            // they pass through untouched.
            if (plugin == null)
            {
                filteredSubComparisons.put(entry.getKey(), entry.getValue());
            }
            else if (valueForCompFilter.include(entry.getValue()))
            {
                // The cast to R relies on the plugin returning a comparison of the same type it
                // was given.
                filteredSubComparisons.put(entry.getKey(), (R) filter(entry.getValue(), plugin, valueForCompFilter, serviceSet));
            }
        }
        return filteredSubComparisons;
    }

    /**
     * The plugin asks for a Retriever rather than a filter, so the fixed include filter is wrapped
     * in one whose get always returns that same instance.
     */
    private static <C extends Comparison<?>> C filter(final C comparison,
                                                      final BaseComparisonFilterPlugin plugin,
                                                      final IncludeFilter<? extends Comparison<?>> value,
                                                      final ComparisonServiceSet serviceSet)
    {
        Retriever<IncludeFilter<? extends Comparison<?>>> valueRetriever = new Retriever<IncludeFilter<? extends Comparison<?>>>()
        {
            @Override
            public IncludeFilter<? extends Comparison<?>> get()
            {
                return value;
            }
        };
        return (C) plugin.createFilteredComparison(comparison, valueRetriever, serviceSet);
    }

    @Override
    public DifferenceSet<S, T> getDifferences()
    {
        return fFilteredResult.getDifferences();
    }

    @Override
    public HierarchicalSideGraphModel<T> getDifferenceGraphModel()
    {
        return fFilteredResult.getDifferenceGraphModel();
    }

    @Override
    public Map<T, ? extends Comparison<?>> getSubComparisons()
    {
        return fFilteredResult.getSubComparisons();
    }

    @Override
    public Score getScore()
    {
        return fFilteredResult.getScore();
    }
}

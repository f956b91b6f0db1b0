/*
 * Builds a filtered copy of a diff result once, in the constructor, and answers every later query
 * from that stored result. The difference set and graph model are wrapped with the filter's
 * difference filter, and the sub-comparisons are rebuilt through the filter plugins of their
 * types. A score is then recomputed from the filtered differences and sub-comparisons, using a
 * changes predicate made for the filtered graph model. The four getters only forward to the
 * ImmutableDiffResult built there.
 */
package com.mathworks.comparisons.filter;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.ImmutableDiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.util.ContainerUtils;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Map;
import java.util.Set;

/**
 * This is where filtered results get constructed and where all of the relevant filters are
 * applied to them.
 * <p>
 * The differences and the difference graph model are filtered with the filter's difference filter.
 * Sub-comparisons whose type provides a filter plugin are filtered through that plugin with the
 * matching filter from {@link ComparisonFilter#getComparisonFilterMap()}; sub-comparisons without
 * such a plugin are kept unchanged.
 *
 * @param <S> The type of the values being compared
 * @param <T> The {@link com.mathworks.comparisons.difference.Difference} type, whose values are of type {@code S}.
 */
public class FilteredResult<S, T extends Difference<S>> implements DiffResult<S, T> {
    /**
     * Holds the filtered differences, graph model, sub-comparisons and score computed in the
     * constructor.
     */
    private final DiffResult<S, T> fFilteredResult;

    public FilteredResult(final DiffResult<S, T> delegate,
                          final DiffComparisonFilter<T, ? extends Comparison<?>> currentFilter,
                          final Class<? extends BaseComparisonFilterPlugin> pluginClass,
                          final ComparisonServiceSet serviceSet,
                          final ChangesPredicateFactory<T> changesPredicateFactory) {
        final Map<T, ? extends Comparison<?>> unfiltered = delegate.getSubComparisons();
        // Sub-comparisons are filtered before the score is computed, so the score counts only
        // those that survive filtering.
        final Map<T, Comparison<?>> filteredComparisons = filterAllSubComparisons(unfiltered, currentFilter, pluginClass, serviceSet);

        final HierarchicalSideGraphModel<T> filteredGraphModel = new FilteredGraphModel<T>(delegate.getDifferenceGraphModel(), currentFilter.getDifferenceFilter());
        final DifferenceSet<S, T> filteredDifferences = new FilteredDifferenceSet<S, T>(delegate.getDifferences(), currentFilter.getDifferenceFilter());
        // The predicate is created for the filtered graph model rather than the delegate's, so
        // changes are judged within the filtered hierarchy.
        final ChangesPredicate<T> changesPredicate = changesPredicateFactory.create(filteredGraphModel);
        final Score score = Score.hasDifferences(filteredDifferences, filteredComparisons, changesPredicate);

        fFilteredResult = new ImmutableDiffResult<S, T>(filteredDifferences,
                                                        filteredGraphModel,
                                                        filteredComparisons,
                                                        score);
    }

    /**
     * Returns a new thread-safe map keyed by the same differences as the input. An entry whose
     * comparison type has no plugin of pluginClass is copied unchanged. An entry with a plugin is
     * kept, wrapped by that plugin, only when its include filter accepts it; otherwise it is
     * dropped. For example, three entries where one has no plugin, one is accepted and one is
     * rejected give a map of two entries.
     */
    private static <S, T extends Difference<S>, R extends Comparison<?>> Map<T, Comparison<?>> filterAllSubComparisons(final Map<T, R> allSubComparisons,
                                                                                                                       final ComparisonFilter<?> currentFilter,
                                                                                                                       final Class<? extends BaseComparisonFilterPlugin> pluginClass,
                                                                                                                       final ComparisonServiceSet serviceSet) {
        final Set<Map.Entry<T, R>> entrySet = allSubComparisons.entrySet();
        // Sized to the input entry count, which is the largest the result can become.
        final Map<T, Comparison<?>> filteredSubComparisons = ContainerUtils.createThreadSafeHashMap(entrySet.size(), ContainerUtils.Concurrency.LOW);
        for (final Map.Entry<T, R> entry : entrySet) {
            // The lookup uses the sub-comparison object itself as the key, so the filter map must
            // have been built from the same instances held by the delegate.
            final IncludeFilter comparisonFilter = (IncludeFilter) currentFilter.getComparisonFilterMap().get(entry.getValue());
            final BaseComparisonFilterPlugin plugin = entry.getValue().getType().getPlugin(pluginClass);
            if (plugin == null) {
                filteredSubComparisons.put(entry.getKey(), entry.getValue());
            } else if (comparisonFilter.include(entry.getValue())) {
                filteredSubComparisons.put(entry.getKey(), filter(entry.getValue(), plugin, comparisonFilter, serviceSet));
            }
        }
        return filteredSubComparisons;
    }

    /**
     * The plugin takes a Retriever, so the fixed include filter is wrapped in one that always
     * returns it. The cast requires the plugin to return a comparison of the same type it was
     * given.
     */
    private static <C extends Comparison<?>> C filter(final C comparison,
                                                      final BaseComparisonFilterPlugin plugin,
                                                      final IncludeFilter<? extends Comparison<?>> filter,
                                                      final ComparisonServiceSet serviceSet) {
        Retriever<IncludeFilter<? extends Comparison<?>>> retriever = new Retriever<IncludeFilter<? extends Comparison<?>>>() {
            @Override
            public IncludeFilter<? extends Comparison<?>> get() {
                return filter;
            }
        };

        return (C)plugin.createFilteredComparison(comparison, retriever, serviceSet);
    }

    @Override
    public DifferenceSet<S, T> getDifferences() {
        return fFilteredResult.getDifferences();
    }

    @Override
    public HierarchicalSideGraphModel<T> getDifferenceGraphModel() {
        return fFilteredResult.getDifferenceGraphModel();
    }

    @Override
    public Map<T, ? extends Comparison<?>> getSubComparisons() {
        return fFilteredResult.getSubComparisons();
    }

    @Override
    public Score getScore() {
        return fFilteredResult.getScore();
    }
}

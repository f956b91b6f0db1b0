/*
 * Builds a changes-only filter for a comparison when asked for a
 * ChangedDifferenceFilterDefinition, and returns null for every other definition so a dispatching
 * factory can try the next candidate. The side customization supplies both the predicate factory
 * and the source sides. The predicate is created from the current result's difference graph, and
 * the resulting difference filter is wrapped in DiffComparisonFilterAdapter together with the
 * result's sub-comparisons.
 */
package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.filter.definitions.ChangedDifferenceFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.difference.IncludeChangedDifferenceFilter;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.model.MergeComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;

import java.util.Collection;

public class ChangesFilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>> implements DiffComparisonFilterFactory<S, D, R, C> {

    private final MergeUISideCustomization fMergeUISideCustomization;
    private final C fComparison;

    public ChangesFilterFactory(final C comparison, final MergeUISideCustomization mergeUISideCustomization) {
        fComparison = comparison;
        fMergeUISideCustomization = mergeUISideCustomization;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public DiffComparisonFilter<D, C> create(final FilterDefinition filterDefinition, final Collection<DiffComparisonFilter<D, C>> ignored) {
        // An instanceof test, so subclasses of the definition are also accepted, unlike the
        // exact-class map lookups in the hierarchy-aware and operator factories.
        if (filterDefinition instanceof ChangedDifferenceFilterDefinition) {
            final ChangesPredicateFactory changesPredicateFactory = fMergeUISideCustomization.getChangesPredicateFactory();
            final R result = ComparisonUtils.getOrReturn(fComparison.getResult(), null);
            // No result means there is no graph to build a predicate from; returning null lets the
            // next factory handle the definition.
            if (result == null) {
                return null;
            }
            final IncludeChangedDifferenceFilter<D> filter
                    = new IncludeChangedDifferenceFilter<>(changesPredicateFactory.create(result.getDifferenceGraphModel()), fMergeUISideCustomization.getSourceSides());
            // The merge plugin class is passed regardless of which builder registered this
            // factory.
            return new DiffComparisonFilterAdapter(filter, result.getSubComparisons(),
                    (Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>>) (Class) MergeComparisonFilterPlugin.class,
                    filterDefinition);
        }
        return null;
    }
}

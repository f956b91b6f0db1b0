/*
 * Assembles the filter factory for a merge comparison in the same way as
 * ComparisonFilterFactoryBuilder, with factories typed to MergeDiffResult and MergeDiffComparison.
 * The default configuration registers hierarchy-aware, operator and changes factories in that
 * order, the first two given MergeComparisonFilterPlugin, and keeps the always-include factory
 * aside as fallback. build wraps the list in a DispatchingDiffComparisonFilterFactory, appending
 * the fallback after any custom factories so it is tried last.
 */
package com.mathworks.comparisons.filter.comparison;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.model.MergeComparisonFilterPlugin;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.Collection;

public class MergeFilterFactoryBuilder<S, D extends Difference<S> & Mergeable<S>> {

    private final ImmutableList.Builder<DiffComparisonFilterFactory<S, D, MergeDiffResult<S, D>, MergeDiffComparison<S,D>>> fFactories =
            new ImmutableList.Builder<>();
    /**
     * Only one fallback is kept, so a later withFallBack call replaces it; it stays null until the
     * default configuration runs.
     */
    private DiffComparisonFilterFactory<S, D, MergeDiffResult<S, D>, MergeDiffComparison<S, D>> fFallBackFactory = null;

    public MergeFilterFactoryBuilder() {
    }

    public MergeFilterFactoryBuilder<S, D> withDefaultConfigurationFor(final MergeDiffComparison<S,D> comparison,
                                                                       final MergeUISideCustomization mergeUISideCustomization) {
        // Graph model and sub-comparisons are read here once, so the hierarchy-aware and operator
        // factories stay bound to this result, while the changes and fallback factories read the
        // comparison's result again at each create call.
        final MergeDiffResult<S, D> result = ComparisonUtils.getResultOrEmpty(comparison);
        final ChangesPredicateFactory changesPredicateFactory = mergeUISideCustomization.getChangesPredicateFactory();
        fFactories.add(new HierarchyAwareDiffComparisonFilterFactory<>(result.getDifferenceGraphModel(),
                result.getSubComparisons(),
                changesPredicateFactory,
                MergeComparisonFilterPlugin.class,
                mergeUISideCustomization.getSourceSides()));
        fFactories.add(new OperatorDiffComparisonFilterFactory<>(MergeComparisonFilterPlugin.class, result.getSubComparisons().values()));
        fFactories.add(new ChangesFilterFactory<>(comparison, mergeUISideCustomization));
        withFallBack(new AlwaysIncludeDiffComparisonFilter.Factory<>(comparison));
        return this;
    }

    private MergeFilterFactoryBuilder<S, D> withFallBack(final DiffComparisonFilterFactory<S, D, MergeDiffResult<S, D>, MergeDiffComparison<S, D>> factory) {
        fFallBackFactory = factory;
        return this;
    }

    /**
     * Custom factories take precedence over the fallback but not over factories added earlier,
     * since dispatch follows insertion order.
     */
    public MergeFilterFactoryBuilder<S, D> withCustomFactory(final DiffComparisonFilterFactory<S, D, MergeDiffResult<S, D>, MergeDiffComparison<S, D>> factory) {
        fFactories.add(factory);
        return this;
    }

    public MergeFilterFactoryBuilder<S, D> withCustomFactories(final Collection<DiffComparisonFilterFactory<S, D, MergeDiffResult<S, D>, MergeDiffComparison<S,D>>> factory) {
        fFactories.addAll(factory);
        return this;
    }

    public DiffComparisonFilterFactory<S, D, MergeDiffResult<S, D>, MergeDiffComparison<S, D>> build() {
        if (fFallBackFactory != null) {
            fFactories.add(fFallBackFactory);
        }
        return new DispatchingDiffComparisonFilterFactory<>(fFactories.build());
    }
}

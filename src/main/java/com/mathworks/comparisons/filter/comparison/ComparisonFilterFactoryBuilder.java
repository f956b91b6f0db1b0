/*
 * Assembles an ordered list of filter factories for a plain comparison and wraps it in a
 * DispatchingDiffComparisonFilterFactory, which asks each in turn and keeps the first non-null
 * filter. withDefaultConfigurationFor registers the hierarchy-aware, operator and changes
 * factories in that order and records the always-include factory as fallback. Custom factories are
 * appended in call order, and build adds the fallback last, so it is consulted only after every
 * other factory has declined.
 */
package com.mathworks.comparisons.filter.comparison;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.model.ComparisonFilterPlugin;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;

import java.util.Collection;

public class ComparisonFilterFactoryBuilder<S, D extends Difference<S>> {

    private final ImmutableList.Builder<DiffComparisonFilterFactory<S, D, DiffResult<S, D>, Comparison<DiffResult<S, D>>>> fFactories =
            new ImmutableList.Builder<>();
    /**
     * Kept apart from fFactories so that build can place it after any custom factories added
     * later; it stays null, and no fallback is appended, unless the default configuration was
     * applied.
     */
    private DiffComparisonFilterFactory<S, D, DiffResult<S, D>, Comparison<DiffResult<S, D>>> fFallBackFactory = null;

    public ComparisonFilterFactoryBuilder<S, D> withDefaultConfigurationFor(final Comparison<DiffResult<S, D>> comparison,
                                                                            final MergeUISideCustomization mergeUISideCustomization) {
        // The result is dereferenced without a null check, so its graph model and sub-comparisons
        // are taken from it directly.
        final DiffResult<S, D> result = ComparisonUtils.getResultOrEmpty(comparison);
        final ChangesPredicateFactory changesPredicateFactory = mergeUISideCustomization.getChangesPredicateFactory();
        // The hierarchy-aware and operator factories get ComparisonFilterPlugin, whereas the
        // changes and fallback factories use MergeComparisonFilterPlugin internally.
        fFactories.add(new HierarchyAwareDiffComparisonFilterFactory<>(result.getDifferenceGraphModel(),
                result.getSubComparisons(),
                changesPredicateFactory,
                ComparisonFilterPlugin.class,
                mergeUISideCustomization.getSourceSides()));
        fFactories.add(new OperatorDiffComparisonFilterFactory<>(ComparisonFilterPlugin.class, result.getSubComparisons().values()));
        fFactories.add(new ChangesFilterFactory<>(comparison, mergeUISideCustomization));
        withFallBack(new AlwaysIncludeDiffComparisonFilter.Factory<>(comparison));
        return this;
    }

    private ComparisonFilterFactoryBuilder<S, D> withFallBack(final DiffComparisonFilterFactory<S, D, DiffResult<S, D>, Comparison<DiffResult<S, D>>> factory) {
        fFallBackFactory = factory;
        return this;
    }

    public ComparisonFilterFactoryBuilder<S, D> withCustomFactory(final DiffComparisonFilterFactory<S, D, DiffResult<S, D>, Comparison<DiffResult<S, D>>> factory) {
        fFactories.add(factory);
        return this;
    }

    public ComparisonFilterFactoryBuilder<S, D> withCustomFactories(final Collection<DiffComparisonFilterFactory<S, D, DiffResult<S, D>, Comparison<DiffResult<S, D>>>> factory) {
        fFactories.addAll(factory);
        return this;
    }

    public DiffComparisonFilterFactory<S, D, DiffResult<S, D>, Comparison<DiffResult<S, D>>> build() {
        if (fFallBackFactory != null) {
            fFactories.add(fFallBackFactory);
        }
        return new DispatchingDiffComparisonFilterFactory<>(fFactories.build());
    }
}

/*
 * Creates filters that wrap a single target filter with knowledge of the difference hierarchy. The
 * constructor captures the graph model, sub-comparisons, predicate factory, plugin class and sides
 * in one anonymous factory per supported definition class, stored in an immutable map. create
 * looks up the definition's exact runtime class and delegates, returning null for anything
 * unmapped so a dispatcher can move on. Because the captured values come from one result, an
 * instance serves only that result.
 */
package com.mathworks.comparisons.filter.comparison;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.filter.definitions.DescendantHidingFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.IncludeIfIncludedDescendantsFilterDefinition;
import com.mathworks.comparisons.filter.definitions.UnchangedDiffDescendantAwareFilterDefinition;
import com.mathworks.comparisons.filter.difference.IncludeChangedDifferenceFilter;

import java.util.Collection;
import java.util.Map;

public class HierarchyAwareDiffComparisonFilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>>
        implements DiffComparisonFilterFactory<S, D, R, C> {


    /**
     * Keyed by concrete class: a subclass of a listed definition finds no entry.
     */
    private final Map<Class<? extends FilterDefinition>, FilterFactory<S, D, R, C>> fDefinitionToFactoryMap;

    public HierarchyAwareDiffComparisonFilterFactory(final HierarchicalSideGraphModel<D> graphModel,
                                                     final Map<D, ? extends Comparison<?>> subComparisons,
                                                     final ChangesPredicateFactory predicateFactory,
                                                     final Class<?> filterPluginClass,
                                                     final Iterable<ComparisonSide> sides) {
        final ImmutableMap.Builder<Class<? extends FilterDefinition>, FilterFactory<S, D, R, C>> builder = new ImmutableMap.Builder<>();
        builder.put(IncludeIfIncludedDescendantsFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(final Collection<DiffComparisonFilter<D,C>> filterTargetInstances, final FilterDefinition definition) {
                // Each of these definitions wraps exactly one existing filter; receiving none or
                // several, for example two child filters, is treated as a caller error.
                if (filterTargetInstances.size() != 1) {
                    throw new IllegalStateException();
                }
                return new IncludeIfIncludedDescendantsDiffComparisonFilter(filterTargetInstances.iterator().next(), graphModel, subComparisons, (Class) filterPluginClass, definition);
            }
        });
        builder.put(DescendantHidingFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(final Collection<DiffComparisonFilter<D, C>> filterTargetInstances, final FilterDefinition definition) {
                if (filterTargetInstances.size() != 1) {
                    throw new IllegalStateException();
                }
                // The definition precedes the sub-comparison map here, unlike the argument order
                // of the other two constructors.
                return new DescendantHidingDiffComparisonFilter(filterTargetInstances.iterator().next(), graphModel, (Class) filterPluginClass, definition, subComparisons);
            }
        });
        builder.put(UnchangedDiffDescendantAwareFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(final Collection<DiffComparisonFilter<D, C>> filterTargetInstances, final FilterDefinition definition) {
                if (filterTargetInstances.size() != 1) {
                    throw new IllegalStateException();
                }
                // Besides the target, this filter also gets a fresh
                // IncludeChangedDifferenceFilter, built on each call from the predicate factory
                // applied to the graph model and the given sides.
                return new UnchangedDiffDescendantAwareFilter(filterTargetInstances.iterator().next(),
                        graphModel,
                        subComparisons,
                        (Class) filterPluginClass,
                        definition,
                        new IncludeChangedDifferenceFilter<>(predicateFactory.create(graphModel), sides)
                );
            }
        });
        fDefinitionToFactoryMap = builder.build();
    }

    @Override
    public DiffComparisonFilter<D, C> create(final FilterDefinition filterDefinition, final Collection<DiffComparisonFilter<D, C>> filters) {
        final FilterFactory<S, D, R, C> factory = fDefinitionToFactoryMap.get(filterDefinition.getClass());
        if (factory == null) {
            return null;
        }
        // The filter list and definition swap positions when passed to the inner factory, whose
        // parameters put the target filters first.
        return factory.create(filters, filterDefinition);
    }

    /**
     * Private callback type holding one construction rule per definition class; its three
     * implementations never return null, so a found entry always yields a filter or throws.
     */
    private interface FilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>> {
        DiffComparisonFilter<D, C> create(final Collection<DiffComparisonFilter<D, C>> filterTargetInstances, final FilterDefinition definition);
    }
}

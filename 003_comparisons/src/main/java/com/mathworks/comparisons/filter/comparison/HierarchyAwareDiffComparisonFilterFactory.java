/*
 * Maps three hierarchy-aware filter definition classes to small factories that each wrap exactly
 * one input filter in a descendant-aware comparison filter. The constructor captures the graph
 * model, the sub-comparison map, the plugin class, the changes predicate factory and the source
 * sides, and each factory closes over them. Every filter built by one instance therefore shares
 * the same model and sub-comparisons. create looks up a factory by the definition's exact runtime
 * class and returns null for any definition class not registered here.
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

public class HierarchyAwareDiffComparisonFilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>> implements DiffComparisonFilterFactory<S, D, R, C> {

    /**
     * Keyed by exact definition class and immutable once built, so the set of supported
     * definitions is fixed for the object's lifetime.
     */
    private final Map<Class<? extends FilterDefinition>, FilterFactory<S, D, R, C>> fDefinitionToFactoryMap;

    /**
     * model, subComparisons and predicatePluginClass go to every filter created here.
     * changesPredicateFactory and srcSides are used only by the unchanged-diff entry.
     */
    public HierarchyAwareDiffComparisonFilterFactory(final HierarchicalSideGraphModel<D> model,
                                                     final Map<D, ? extends Comparison<?>> subComparisons,
                                                     final ChangesPredicateFactory<D> changesPredicateFactory,
                                                     final Class<?> predicatePluginClass,
                                                     final Iterable<ComparisonSide> srcSides) {
        final ImmutableMap.Builder<Class<? extends FilterDefinition>, FilterFactory<S, D, R, C>> builder = new ImmutableMap.Builder<Class<? extends FilterDefinition>, FilterFactory<S, D, R, C>>();
        builder.put(IncludeIfIncludedDescendantsFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(Collection<DiffComparisonFilter<D, C>> filters,
                                                     FilterDefinition definition) {
                // These filters decorate exactly one input. Zero or several inputs throw
                // IllegalStateException rather than picking one.
                if (filters.size() != 1) {
                    throw new IllegalStateException();
                }
                // The single input becomes the delegate whose per-difference answer is combined
                // with the descendant results.
                return new IncludeIfIncludedDescendantsDiffComparisonFilter<D, C>(filters.iterator().next(),
                        model,
                        subComparisons,
                        (Class) predicatePluginClass,
                        definition);
            }
        });
        // Same one-input rule as the entry above; only the wrapping filter type and its
        // constructor's argument order differ.
        builder.put(DescendantHidingFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(Collection<DiffComparisonFilter<D, C>> filters,
                                                     FilterDefinition definition) {
                if (filters.size() != 1) {
                    throw new IllegalStateException();
                }
                return new DescendantHidingDiffComparisonFilter<D, C>(filters.iterator().next(),
                        model,
                        (Class) predicatePluginClass,
                        definition,
                        subComparisons);
            }
        });
        builder.put(UnchangedDiffDescendantAwareFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(Collection<DiffComparisonFilter<D, C>> filters,
                                                     FilterDefinition definition) {
                if (filters.size() != 1) {
                    throw new IllegalStateException();
                }
                // This filter also gets its own changed-difference test, built from a predicate
                // that changesPredicateFactory creates for the model and limited to srcSides. A
                // new predicate and test are built on every create call.
                return new UnchangedDiffDescendantAwareFilter<D, C>(filters.iterator().next(),
                        model,
                        subComparisons,
                        (Class) predicatePluginClass,
                        definition,
                        new IncludeChangedDifferenceFilter<>(changesPredicateFactory.create(model), srcSides));
            }
        });

        // ImmutableMap.Builder rejects duplicate keys when building, so each definition class can
        // be registered only once.
        fDefinitionToFactoryMap = builder.build();
    }

    @Override
    public DiffComparisonFilter<D, C> create(FilterDefinition filterDefinition,
                                             Collection<DiffComparisonFilter<D, C>> filters) {
        // The lookup uses getClass(), so a subclass of a registered definition class finds no
        // factory.
        final FilterFactory<S, D, R, C> factory = fDefinitionToFactoryMap.get(filterDefinition.getClass());
        // Unknown definitions give null instead of an exception, so callers must check the result.
        if (factory == null) {
            return null;
        }
        return factory.create(filters, filterDefinition);
    }

    /**
     * Internal callback type. It takes the inputs before the definition, the reverse of the public
     * create.
     */
    private interface FilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>> {
        DiffComparisonFilter<D, C> create(Collection<DiffComparisonFilter<D, C>> filters,
                                          FilterDefinition filterDefinition);
    }
}

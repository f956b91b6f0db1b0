/*
 * Builds logical combinators and constant filters from filter definitions. And and Or accept one
 * or more input filters, Not accepts exactly one, and the always-include and always-exclude
 * filters ignore their inputs. Each definition class maps to an anonymous factory stored in an
 * immutable map that is built once in the constructor. The plugin class and sub-comparison
 * collection given at construction are shared by every filter this instance creates. The constant
 * filters derive their per-comparison map from those sub-comparisons, while the operator filters
 * derive theirs from their inputs.
 */
package com.mathworks.comparisons.filter.comparison;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.AlwaysExcludeFilterDefinition;
import com.mathworks.comparisons.filter.definitions.AlwaysIncludeFilterDefinition;
import com.mathworks.comparisons.filter.definitions.AndFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.NotFilterDefinition;
import com.mathworks.comparisons.filter.definitions.OrFilterDefinition;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;

import java.util.Collection;
import java.util.Map;

public class OperatorDiffComparisonFilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>> implements DiffComparisonFilterFactory<S, D, R, C> {

    /**
     * Plugin lookup class handed to every created filter, so each filter can ask sub-comparison
     * types for their comparison-level filter plugin.
     */
    private final Class<BaseComparisonFilterPlugin<Comparison<?>, ComparisonFilter<Comparison<?>>>> fFilterPluginClass;
    private final Map<Class<? extends FilterDefinition>, FilterFactory<S, D, R, C>> fDefinitionToFactoryMap;

    public OperatorDiffComparisonFilterFactory(
            Class<BaseComparisonFilterPlugin<Comparison<?>, ComparisonFilter<Comparison<?>>>> filterPluginClass,
            final Collection<? extends Comparison<?>> subComparisons) {
        // Assigned before the map is built. The anonymous factories read this field when create
        // runs, not when they are registered.
        this.fFilterPluginClass = filterPluginClass;
        final ImmutableMap.Builder<Class<? extends FilterDefinition>, FilterFactory<S, D, R, C>> builder = new ImmutableMap.Builder<Class<? extends FilterDefinition>, FilterFactory<S, D, R, C>>();
        builder.put(AndFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(FilterDefinition definition,
                                                     Collection<DiffComparisonFilter<D, C>> filters) {
                // And needs at least one input, and an empty collection throws
                // IllegalStateException. Any larger count is accepted.
                if (filters.isEmpty())
                    throw new IllegalStateException();
                return new AndDiffComparisonFilter<D, C>(filters,
                        (Class) fFilterPluginClass,
                        definition);
            }
        });
        builder.put(OrFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(FilterDefinition definition,
                                                     Collection<DiffComparisonFilter<D, C>> filters) {
                // Or has the same non-empty precondition as And.
                if (filters.isEmpty())
                    throw new IllegalStateException();
                return new OrDiffComparisonFilter<D, C>(filters,
                        (Class) fFilterPluginClass,
                        definition);
            }
        });
        builder.put(NotFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(FilterDefinition definition, Collection<DiffComparisonFilter<D, C>> filters) {
                // Not negates exactly one input; zero or two inputs throw.
                if (filters.size() != 1) {
                    throw new IllegalStateException();
                }
                return new NotDiffComparisonFilter<D, C>(filters.iterator().next(),
                        definition,
                        (Class) fFilterPluginClass);
            }
        });
        // The constant filters never read the inputs collection, so any size is accepted,
        // including empty.
        builder.put(AlwaysExcludeFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(FilterDefinition definition, Collection<DiffComparisonFilter<D, C>> filters) {
                // Its per-comparison map comes from the constructor's sub-comparisons rather than
                // from any input filter.
                return new AlwaysExcludeDiffComparisonFilter<D, C>(subComparisons, definition, (Class) fFilterPluginClass);
            }
        });
        builder.put(AlwaysIncludeFilterDefinition.class, new FilterFactory<S, D, R, C>() {
            @Override
            public DiffComparisonFilter<D, C> create(FilterDefinition definition, Collection<DiffComparisonFilter<D, C>> filters) {
                return new AlwaysIncludeDiffComparisonFilter<D, C>(subComparisons, definition, (Class) fFilterPluginClass);
            }
        });

        // Five entries. The builder would throw here if a definition class were registered twice.
        fDefinitionToFactoryMap = builder.build();
    }

    @Override
    public DiffComparisonFilter<D, C> create(FilterDefinition definition,
                                             Collection<DiffComparisonFilter<D, C>> filters) {
        // Exact-class lookup via getClass(); a subclass of a definition class is not matched.
        final FilterFactory<S, D, R, C> factory = fDefinitionToFactoryMap.get(definition.getClass());
        // Unsupported definitions give null rather than throwing.
        if (factory == null) {
            return null;
        }
        return factory.create(definition, filters);
    }

    private interface FilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>> {
        DiffComparisonFilter<D, C> create(FilterDefinition definition, Collection<DiffComparisonFilter<D, C>> filters);
    }
}

/*
 * Supplies the logical combinators and constant filters: And, Or and Not definitions wrap the
 * already built child filters, while AlwaysExclude and AlwaysInclude ignore them and cover the
 * comparisons given at construction. The constructor maps each definition class to a lambda, and
 * create looks up the definition's exact runtime class, returning null for any other definition so
 * a dispatching factory can continue.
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

public class OperatorDiffComparisonFilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>>
        implements DiffComparisonFilterFactory<S, D, R, C> {

    /**
     * Stored from a raw Class with an unchecked assignment; the lambdas read this field, so it is
     * assigned before the map is built.
     */
    private final Class<BaseComparisonFilterPlugin<Comparison<?>, ComparisonFilter<Comparison<?>>>> fFilterPluginClass;
    private final Map<Class<? extends FilterDefinition>, FilterFactory<S, D, R, C>> fDefinitionToFactoryMap;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public OperatorDiffComparisonFilterFactory(final Class filterPluginClass, final Collection<? extends Comparison<?>> comparisons) {
        fFilterPluginClass = filterPluginClass;
        final ImmutableMap.Builder<Class<? extends FilterDefinition>, FilterFactory<S, D, R, C>> builder = new ImmutableMap.Builder<>();
        builder.put(AndFilterDefinition.class, (FilterFactory<S, D, R, C>)(definition, filters) -> {
            // And and Or accept any number of child filters from one upward; an empty list is
            // rejected rather than given a default result.
            if (filters.isEmpty()) {
                throw new IllegalStateException();
            }
            return new AndDiffComparisonFilter(filters, (Class) fFilterPluginClass, definition);
        });
        builder.put(OrFilterDefinition.class, (FilterFactory<S, D, R, C>)(definition, filters) -> {
            if (filters.isEmpty()) {
                throw new IllegalStateException();
            }
            return new OrDiffComparisonFilter(filters, (Class) fFilterPluginClass, definition);
        });
        builder.put(NotFilterDefinition.class, (FilterFactory<S, D, R, C>)(definition, filters) -> {
            // Not negates exactly one child, so a list of two, or an empty one, throws.
            if (filters.size() != 1) {
                throw new IllegalStateException();
            }
            return new NotDiffComparisonFilter(filters.iterator().next(), definition, (Class) fFilterPluginClass);
        });
        // The constant filters capture the comparisons collection at construction, so every filter
        // they produce covers the same set regardless of the child filters passed in.
        builder.put(AlwaysExcludeFilterDefinition.class, (FilterFactory<S, D, R, C>)(definition, filters) -> new AlwaysExcludeDiffComparisonFilter<>(comparisons, definition, (Class) fFilterPluginClass));
        builder.put(AlwaysIncludeFilterDefinition.class, (FilterFactory<S, D, R, C>)(definition, filters) -> new AlwaysIncludeDiffComparisonFilter<>(comparisons, definition, (Class) fFilterPluginClass));
        fDefinitionToFactoryMap = builder.build();
    }

    @Override
    public DiffComparisonFilter<D, C> create(final FilterDefinition definition, final Collection<DiffComparisonFilter<D, C>> filters) {
        final FilterFactory<S, D, R, C> factory = fDefinitionToFactoryMap.get(definition.getClass());
        if (factory == null) {
            return null;
        }
        return factory.create(definition, filters);
    }

    /**
     * Unlike the hierarchy-aware factory's callback, the parameters here follow the same order as
     * the outer create, definition first.
     */
    private interface FilterFactory<S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>> {

        DiffComparisonFilter<D, C> create(final FilterDefinition definition, final Collection<DiffComparisonFilter<D, C>> filterTargetInstances);
    }
}

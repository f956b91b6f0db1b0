/*
 * Turns a filter definition into a difference filter by asking registered predicates which handler
 * applies and letting that handler's transformer build the filter. Subclasses register
 * predicate-to-factory pairs through addHandlers before transform is called. A definition that no
 * predicate accepts falls back to a filter that includes every difference.
 */
package com.mathworks.comparisons.filter.difference;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

public abstract class DifferenceFilterTransformer<S, D extends Difference<S>> implements
        Transformer<FilterDefinition, DifferenceFilter<D>> {

    private static final DifferenceFilter ALWAYS_INCLUDE_DIFFERENCE_FILTER = new AlwaysIncludeDifferenceFilter();
    /**
     * The map is keyed by predicate, so adding a pair whose predicate equals an existing key
     * replaces the earlier factory.
     */
    private final Map<Predicate<FilterDefinition>, Transformer<FilterDefinition, DifferenceFilter<D>>> fFilterDefinitionHandlers;

    protected DifferenceFilterTransformer() {
        this.fFilterDefinitionHandlers = new HashMap<Predicate<FilterDefinition>, Transformer<FilterDefinition, DifferenceFilter<D>>>();
    }

    protected void addHandlers(final Map<Predicate<FilterDefinition>, Transformer<FilterDefinition,
            DifferenceFilter<D>>> filterDefinitionHandlers) {
        fFilterDefinitionHandlers.putAll(filterDefinitionHandlers);
    }

    @Override
    public DifferenceFilter<D> transform(FilterDefinition filterDefinition) {
        // HashMap iteration order is unspecified, so the result is only well defined when at most
        // one predicate accepts the definition. This is checked only when assertions are enabled.
        assert getImplementationCount(filterDefinition) <= 1;
        for (Map.Entry<Predicate<FilterDefinition>, Transformer<FilterDefinition, DifferenceFilter<D>>> handler :
                fFilterDefinitionHandlers.entrySet()) {
            Predicate<FilterDefinition> predicate = handler.getKey();
            Transformer<FilterDefinition, DifferenceFilter<D>> factory = handler.getValue();
            if (predicate.evaluate(filterDefinition)) {
                return factory.transform(filterDefinition);
            }
        }
        return ALWAYS_INCLUDE_DIFFERENCE_FILTER;
    }

    private int getImplementationCount(FilterDefinition filterDefinition) {
        int count = 0;
        for (Map.Entry<Predicate<FilterDefinition>, Transformer<FilterDefinition, DifferenceFilter<D>>> entry : fFilterDefinitionHandlers.entrySet()) {
            if (entry.getKey().evaluate(filterDefinition)) { count++; }
        }
        return count;
    }
}

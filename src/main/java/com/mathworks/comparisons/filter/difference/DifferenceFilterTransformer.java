/*
 * Turns a filter definition into a difference filter by asking each registered predicate whether
 * it accepts the definition and handing the definition to the transformer paired with the first
 * one that does. Subclasses fill the handler table through addHandlers, usually while they are
 * being built; with no matching handler the result is null.
 */
package com.mathworks.comparisons.filter.difference;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

/**
 * Transforms filter definitions into difference filters based on the implementations set by subclasses.  Based on these
 * implementations, a filter will be created or left null for a given filter definition.
 *
 */
public abstract class DifferenceFilterTransformer<S, D extends Difference<S>>
    implements Transformer<FilterDefinition, DifferenceFilter<D>> {
    private final Map<Predicate<FilterDefinition>, Transformer<FilterDefinition, DifferenceFilter<D>>>
        fFilterDefinitionHandlers =
        new HashMap<Predicate<FilterDefinition>, Transformer<FilterDefinition, DifferenceFilter<D>>>();

    protected DifferenceFilterTransformer() {
    }

    protected void addHandlers(Map<Predicate<FilterDefinition>, Transformer<FilterDefinition, DifferenceFilter<D>>> handlers) {
        // Entries are merged into the existing table, and a predicate equal to a key already
        // present replaces that key's transformer.
        fFilterDefinitionHandlers.putAll(handlers);
    }

    @Override
    public DifferenceFilter<D> transform(FilterDefinition filterDefinition) {
        // At most one predicate may accept a definition, because HashMap iteration order is not
        // defined and two matches would make the chosen handler arbitrary; the check only runs
        // when assertions are enabled.
        assert getImplementationCount(filterDefinition) <= 1;
        for (Map.Entry<Predicate<FilterDefinition>, Transformer<FilterDefinition, DifferenceFilter<D>>> entry : fFilterDefinitionHandlers.entrySet()) {
            if (entry.getKey().evaluate(filterDefinition)) {
                return entry.getValue().transform(filterDefinition);
            }
        }

        // Reached when no predicate accepts the definition, including when no handlers were ever
        // added.
        return null;
    }

    private int getImplementationCount(FilterDefinition filterDefinition) {
        int implCount = 0;
        for (Map.Entry<Predicate<FilterDefinition>, Transformer<FilterDefinition, DifferenceFilter<D>>> entry : fFilterDefinitionHandlers.entrySet()) {
            if (entry.getKey().evaluate(filterDefinition)) {
                ++implCount;
            }
        }
        return implCount;
    }
}

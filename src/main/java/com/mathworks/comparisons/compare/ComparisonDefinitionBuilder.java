/*
 * Collects comparison sources, parameters and an optional comparison type, then build turns them
 * into a ComparisonDefinition. build requires at least two sources, settles the type first, either
 * the explicit one or the first compatible type from ComparisonTool when auto-selection is on, and
 * only then copies the sources into a new list for the comparison data. A definition can also seed
 * a new builder, after which more sources and parameters can be added.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.main.ComparisonTool;
import com.mathworks.comparisons.main.NoSuitableComparisonTypeException;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * NOT thread-safe. Builds a {@link ComparisonDefinition}.
 *
 */
public class ComparisonDefinitionBuilder {
    private final Collection<ComparisonSource> fComparisonSources = new ArrayList<>();
    private final ComparisonParameterSet fComparisonParameters = new ComparisonParameterSetImpl();
    private ComparisonType fComparisonType = null;
    /**
     * Defaults to true, so build picks a type when none was set.
     */
    private boolean fAutoTypeSelection = true;

    public ComparisonDefinitionBuilder() {
        // Nothing to do
    }

    /**
     * Copies sources, parameters and type; auto-selection keeps its default, so a definition with
     * a null type gets one chosen on build.
     */
    public ComparisonDefinitionBuilder(ComparisonDefinition definition) {
        fComparisonSources.addAll(definition.getComparisonData().getComparisonSources());
        fComparisonParameters.addAll(definition.getComparisonData().getComparisonParameters());
        fComparisonType = definition.getComparisonType();
    }

    public void addComparisonSources(Collection<ComparisonSource> comparisonSources) {
        // Validation runs before adding, so a null collection or one containing a null throws
        // IllegalArgumentException and adds nothing.
        Validate.noNullElements(comparisonSources);
        fComparisonSources.addAll(comparisonSources);
    }

    public void addComparisonSource(ComparisonSource comparisonSource) {
        Validate.notNull(comparisonSource);
        fComparisonSources.add(comparisonSource);
    }

    public void setComparisonType(ComparisonType comparisonType) {
        fComparisonType = comparisonType;
    }

    public void addComparisonParameter(ComparisonParameter param, Object value) {
        Validate.notNull(param);
        // Only the parameter is validated; a null value is passed through.
        fComparisonParameters.setValue(param, value);
    }

    public void addComparisonParameters(ComparisonParameterSet params) {
        fComparisonParameters.addAll(params);
    }

    /**
     * @param auto Indicates whether the {@code build} method tries to automatically assign an appropriate comparison
     * type when the definition does not contain one.
     */
    public ComparisonDefinitionBuilder setAutoTypeSelection(boolean auto) {
        fAutoTypeSelection = auto;
        return this;
    }

    public ComparisonDefinition build() {
        // For example a single source throws UnsupportedOperationException before any type lookup.
        if(fComparisonSources.size() < 2) {
            throw new UnsupportedOperationException("Must provide at least 2 sources");
        }
        // Settling the type before building the data means a NoSuitableComparisonTypeException
        // leaves nothing half-made.
        final ComparisonType comparisonType = determineComparisonType(); // Do this first because it can throw

        // Defensive copy of the comparison sources
        final BasicSwapSidesAwareComparisonData comparisonData =
                new BasicSwapSidesAwareComparisonData(new ArrayList<>(fComparisonSources), fComparisonParameters);
        return new ComparisonDefinition() {
            @Override
            public ComparisonType getComparisonType() {
                return comparisonType;
            }

            @Override
            public SwapSidesAwareComparisonData getComparisonData() {
                return (SwapSidesAwareComparisonData) comparisonData;
            }
        };
    }

    private ComparisonType determineComparisonType() {
        // An explicit type always wins; with auto-selection off and no type set, the definition
        // carries a null type.
        if (!fAutoTypeSelection || fComparisonType != null) {
            return fComparisonType;
        }

        // The first compatible type is taken, so the order of this list decides; an empty list
        // throws.
        List<ComparisonType> types = ComparisonTool.getInstance().getCompatibleComparisonTypes(fComparisonSources, null);
        if(types.isEmpty()) {
            throw new NoSuitableComparisonTypeException(fComparisonSources);
        }
        return types.get(0);
    }

    public Collection<ComparisonSource> getComparisonSources(){
        // A read-only view, so it reflects sources added later.
        return Collections.unmodifiableCollection(fComparisonSources);
    }

}

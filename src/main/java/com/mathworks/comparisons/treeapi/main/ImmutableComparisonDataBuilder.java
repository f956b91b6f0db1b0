/*
 * Collects the three parts of a comparison: sources go into a caller-supplied collection builder,
 * parameters into a parameter set, and the data type into a field. Each setter returns this, so
 * calls can be chained. build checks that a data type was set, then builds the source collection
 * and pairs it with the parameter set in an ImmutableComparisonData.
 */
package com.mathworks.comparisons.treeapi.main;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.util.Preconditions;

/**
 * Builder for {@link ComparisonData}; requires the data type
 * to be set before building.
 */
public class ImmutableComparisonDataBuilder implements ComparisonDataBuilder {
    /**
     * Stays null until setType is called; build fails its precondition check while it is null.
     */
    private ComparisonDataType fDataType;
    private final ComparisonParameterSetImpl fParameterSet;
    private final ComparisonCollection.Builder<Source> fSourcesBuilder;

    public ImmutableComparisonDataBuilder(ComparisonCollection.Builder<Source> sourcesBuilder) {
        // Each builder starts with its own empty parameter set.
        fParameterSet = new ComparisonParameterSetImpl();
        fSourcesBuilder = sourcesBuilder;
    }

    @Override
    public ComparisonDataBuilder setSource(ComparisonSide side, Source source) {
        fSourcesBuilder.set(side, source);
        return this;
    }

    @Override
    public ComparisonDataBuilder setType(ComparisonDataType dataType) {
        fDataType = dataType;
        return this;
    }

    @Override
    public ComparisonDataBuilder setParameter(ComparisonParameter parameter, Object value) {
        fParameterSet.setValue(parameter, value);
        return this;
    }

    @Override
    public ComparisonData build() {
        Preconditions.checkNotNull("DataType", fDataType);
        // The parameter set is passed by reference, so data already built shares it with this
        // builder. Each call also builds the source collection again.
        return new ImmutableComparisonDataBuilder.ImmutableComparisonData(fSourcesBuilder.build(), fParameterSet);
    }

    /**
     * Only returns the references it was given; it has no setters of its own.
     */
    private static class ImmutableComparisonData implements ComparisonData {

        private final ComparisonCollection<Source> fSources;
        private final ComparisonParameterSet fParameterSet;

        public ImmutableComparisonData(ComparisonCollection<Source> sources,
                ComparisonParameterSet parameterSet) {
            fSources = sources;
            fParameterSet = parameterSet;
        }

        @Override
        public ComparisonCollection<Source> getComparisonSources() {
            return fSources;
        }

        @Override
        public ComparisonParameterSet getComparisonParameters() {
            return fParameterSet;
        }
    }
}

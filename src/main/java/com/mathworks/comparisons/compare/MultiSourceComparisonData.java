/*
 * Comparison data that owns a mutable copy of the given sources plus the parameters;
 * getComparisonSources returns that live list, so a caller can change it directly.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Comparison data holding its own copy of any number of sources.
 */
public class MultiSourceComparisonData implements SettableComparisonData {

    private final List<ComparisonSource> fSources;
    private final ComparisonParameterSet fParameters;

    public MultiSourceComparisonData(Collection<? extends ComparisonSource> sources, ComparisonParameterSet parameters) {
        fSources = new ArrayList<>(sources);
        fParameters = parameters;
    }

    @Override
    public List<ComparisonSource> getComparisonSources() {
        return fSources;
    }

    @Override
    public ComparisonParameterSet getComparisonParameters() {
        return fParameters;
    }

    @Override
    public void setComparisonSources(List<ComparisonSource> sources) {
        // The incoming list is copied before clearing, so passing this object's own list, as
        // returned by getComparisonSources, does not empty it.
        List<ComparisonSource> copy = new ArrayList<>(sources);
        fSources.clear();
        fSources.addAll(copy);
    }
}

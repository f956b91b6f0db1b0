package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.List;

/**
 * The sources of a comparison, in side order, and its parameters.
 */
public interface ComparisonData {

    List<ComparisonSource> getComparisonSources();

    ComparisonParameterSet getComparisonParameters();
}

package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.source.ComparisonSource;

import java.util.List;

/**
 * Comparison data whose sources can be replaced, e.g. by prepared sources.
 */
public interface SettableComparisonData extends ComparisonData {

    void setComparisonSources(List<ComparisonSource> sources);
}

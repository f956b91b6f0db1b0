package com.mathworks.comparisons.treeapi.main;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.param.ComparisonParameterSet;

/**
 * Provides the {@link Source}s and the parameters of a comparison.
 */
public interface ComparisonData {

    /**
     * Sources are indexed by comparison side.
     */
    ComparisonCollection<Source> getComparisonSources();

    ComparisonParameterSet getComparisonParameters();
    
}

package com.mathworks.comparisons.scm;

import com.mathworks.comparisons.param.ComparisonParameterSet;

/**
 * Static helpers for the source-control merge parameter.
 */
public final class SourceControlMergeDataUtils {

    private SourceControlMergeDataUtils() {
    }

    /**
     * @return the merge data of the parameters, or null if they do not describe a source-control merge
     */
    public static SourceControlMergeData getMergeData(ComparisonParameterSet parameters) {
        return parameters.getValue(CParameterSourceControlMergeData.getInstance());
    }
}

package com.mathworks.comparisons.scm;

import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * Marks a comparison as a source-control merge and holds its {@link SourceControlMergeData}.
 */
public final class CParameterSourceControlMergeData extends ComparisonParameter<SourceControlMergeData> {

    private static final CParameterSourceControlMergeData INSTANCE = new CParameterSourceControlMergeData();

    public static CParameterSourceControlMergeData getInstance() {
        return INSTANCE;
    }

    private CParameterSourceControlMergeData() {
        super("SourceControlMergeData", SourceControlMergeData.class);
    }
}

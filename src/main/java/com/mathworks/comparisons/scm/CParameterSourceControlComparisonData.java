package com.mathworks.comparisons.scm;

import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * Marks a comparison as started by a source-control tool and holds its
 * {@link SourceControlComparisonData}.
 */
public final class CParameterSourceControlComparisonData extends ComparisonParameter<SourceControlComparisonData> {

    private static final CParameterSourceControlComparisonData INSTANCE = new CParameterSourceControlComparisonData();

    public static CParameterSourceControlComparisonData getInstance() {
        return INSTANCE;
    }

    private CParameterSourceControlComparisonData() {
        super("SourceControlComparisonData", SourceControlComparisonData.class);
    }
}

package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * Whether a folder comparison compares files by size and date only, not by content.
 */
public final class CParameterSizesAndDatesOnly extends ComparisonParameter<Boolean> {

    private static final CParameterSizesAndDatesOnly INSTANCE = new CParameterSizesAndDatesOnly();

    public static CParameterSizesAndDatesOnly getInstance() {
        return INSTANCE;
    }

    private CParameterSizesAndDatesOnly() {
        super("SizesAndDatesOnly", Boolean.class);
    }
}

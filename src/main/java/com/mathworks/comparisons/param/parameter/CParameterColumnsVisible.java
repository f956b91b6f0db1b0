package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * The number of text columns shown in each side of a text report.
 */
public final class CParameterColumnsVisible extends ComparisonParameter<Integer> {

    private static final CParameterColumnsVisible INSTANCE = new CParameterColumnsVisible();

    public static CParameterColumnsVisible getInstance() {
        return INSTANCE;
    }

    private CParameterColumnsVisible() {
        super("ColumnsVisible", Integer.class);
    }
}

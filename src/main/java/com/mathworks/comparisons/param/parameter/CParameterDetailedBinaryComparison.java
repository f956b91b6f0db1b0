/*
 * Makes one Boolean-typed parameter named DetailedBinaryComparison when the class loads. The
 * private constructor leaves getInstance as the only way to reach it, so every parameter set looks
 * it up by the same object.
 */
package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * Whether a binary report lists the differing bytes in detail.
 */
public final class CParameterDetailedBinaryComparison extends ComparisonParameter<Boolean> {

    private static final CParameterDetailedBinaryComparison INSTANCE = new CParameterDetailedBinaryComparison();

    public static CParameterDetailedBinaryComparison getInstance() {
        return INSTANCE;
    }

    private CParameterDetailedBinaryComparison() {
        super("DetailedBinaryComparison", Boolean.class);
    }
}

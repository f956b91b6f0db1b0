/*
 * Makes one Boolean-typed parameter named ShowDifferencesOnly when the class loads. getInstance is
 * the only way to reach it, so all parameter sets share this key object.
 */
package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * Whether a text report hides the unchanged lines.
 */
public final class CParameterShowDifferencesOnly extends ComparisonParameter<Boolean> {

    private static final CParameterShowDifferencesOnly INSTANCE = new CParameterShowDifferencesOnly();

    public static CParameterShowDifferencesOnly getInstance() {
        return INSTANCE;
    }

    private CParameterShowDifferencesOnly() {
        super("ShowDifferencesOnly", Boolean.class);
    }
}

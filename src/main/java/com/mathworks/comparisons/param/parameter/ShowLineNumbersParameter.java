/*
 * Makes one Boolean-typed parameter named ShowLineNumbers when the class loads. A set without it
 * means line numbers are shown, so a missing value reads as true.
 */
package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * Whether a text report shows line numbers (absent: shown).
 */
public final class ShowLineNumbersParameter extends ComparisonParameter<Boolean> {

    private static final ShowLineNumbersParameter INSTANCE = new ShowLineNumbersParameter();

    public static ShowLineNumbersParameter getInstance() {
        return INSTANCE;
    }

    private ShowLineNumbersParameter() {
        super("ShowLineNumbers", Boolean.class);
    }
}

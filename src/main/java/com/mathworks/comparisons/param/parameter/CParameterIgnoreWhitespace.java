/*
 * Makes one Boolean-typed parameter named IgnoreWhitespace when the class loads. Its private
 * constructor means getInstance hands every caller the same key for parameter sets.
 */
package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * Whether a text comparison ignores whitespace.
 */
public final class CParameterIgnoreWhitespace extends ComparisonParameter<Boolean> {

    private static final CParameterIgnoreWhitespace INSTANCE = new CParameterIgnoreWhitespace();

    public static CParameterIgnoreWhitespace getInstance() {
        return INSTANCE;
    }

    private CParameterIgnoreWhitespace() {
        super("IgnoreWhitespace", Boolean.class);
    }
}

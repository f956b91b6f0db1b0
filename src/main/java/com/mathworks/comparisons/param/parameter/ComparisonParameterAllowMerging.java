/*
 * Makes one Boolean-typed parameter named AllowMerging when the class loads. A set without it
 * means merging is allowed, so a reader should treat a missing value as true, not as false.
 */
package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * Whether the report may merge between the sources (absent: allowed).
 */
public final class ComparisonParameterAllowMerging extends ComparisonParameter<Boolean> {

    private static final ComparisonParameterAllowMerging INSTANCE = new ComparisonParameterAllowMerging();

    public static ComparisonParameterAllowMerging getInstance() {
        return INSTANCE;
    }

    private ComparisonParameterAllowMerging() {
        super("AllowMerging", Boolean.class);
    }
}

/*
 * Makes one parameter named ChildComparison whose values are ChildComparisonListener objects,
 * built when the class loads. getInstance returns that object to every caller, so any parameter
 * set can be checked with hasParameter for the child marker.
 */
package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.compare.ChildComparisonListener;
import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * Marks a child comparison: its listener is told the child's report.
 */
public final class ChildComparisonComparisonParameter extends ComparisonParameter<ChildComparisonListener> {

    private static final ChildComparisonComparisonParameter INSTANCE = new ChildComparisonComparisonParameter();

    public static ChildComparisonComparisonParameter getInstance() {
        return INSTANCE;
    }

    private ChildComparisonComparisonParameter() {
        super("ChildComparison", ChildComparisonListener.class);
    }
}

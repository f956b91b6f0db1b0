/*
 * Singleton comparison parameter keyed and typed by ExceptionHandler; getExceptionHandler reads
 * the handler from a comparison's parameter set.
 */
package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.toolbox.shared.computils.exceptions.ExceptionHandler;

/**
 * The {@link com.mathworks.comparisons.param.ComparisonParameter} that supplies a custom exception handler.
 */
public class CParameterUserExceptionHandler extends ComparisonParameter {
    
    private static final ComparisonParameter INSTANCE = new CParameterUserExceptionHandler();
    
    public static ComparisonParameter getInstance() {
        return INSTANCE;
    }    
    private CParameterUserExceptionHandler() {
        super(ExceptionHandler.class.getName(), ExceptionHandler.class);
    }
    
    /**
     * The raw parameter type makes getValue untyped, so the result is cast to ExceptionHandler.
     */
    public static ExceptionHandler getExceptionHandler(final ComparisonData data) {
        final ComparisonParameterSet params = data.getComparisonParameters();
        return (ExceptionHandler) params.getValue(getInstance());
    }
}

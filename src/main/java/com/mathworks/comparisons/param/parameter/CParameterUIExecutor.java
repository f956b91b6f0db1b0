/*
 * Singleton comparison parameter keyed and typed by WrappingExecutorService; getUIExecutor reads
 * it from a comparison's parameter set.
 */
package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.toolbox.shared.computils.threads.WrappingExecutorService;

import java.util.concurrent.ExecutorService;

/**
 * The {@link com.mathworks.comparisons.param.ComparisonParameter} that supplies a custom executor service to
 * access the Event Dispatch Thread (EDT).
 */
public class CParameterUIExecutor extends ComparisonParameter {

    /**
     * Declared as a raw ComparisonParameter, so getValue returns an untyped value and the accessor
     * below has to cast it.
     */
    private static final ComparisonParameter INSTANCE = new CParameterUIExecutor();

    public static ComparisonParameter getInstance() {
        return INSTANCE;
    }

    private CParameterUIExecutor() {
        super(WrappingExecutorService.class.getName(), WrappingExecutorService.class);
    }

    /**
     * Looks up the parameter set on the ComparisonData and returns the stored executor cast to
     * ExecutorService.
     */
    public static ExecutorService getUIExecutor(final ComparisonData data) {
        final ComparisonParameterSet params = data.getComparisonParameters();
        return (ExecutorService) params.getValue(getInstance());
    }
}

package com.mathworks.comparisons.util;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.toolbox.shared.computils.ExceptionThrowingRunnable;

/**
 * Runs a task that talks to the host's engine and waits for it to finish.
 */
public final class CurrentMatlab {

    private CurrentMatlab() { }

    /**
     * Runs the task on the calling thread, which the engine stand-in allows from any thread. Any
     * exception of the task is reported as a ComparisonException with it as the cause.
     */
    public static void invokeAndWait(final ExceptionThrowingRunnable aTask) throws ComparisonException {
        try {
            aTask.run();
        } catch (ComparisonException e) {
            throw e;
        } catch (Exception e) {
            throw new ComparisonException(e);
        }
    }
}

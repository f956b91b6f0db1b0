/*
 * Reports an exception by calling the MATLAB function comparisons.internal.exception.warning with
 * it and waiting on CurrentMatlab for that call to finish. Whether or not that call succeeds, the
 * exception is then written to the given Logger at WARNING level.
 */
package com.mathworks.comparisons.exception;

import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.util.CurrentMatlab;
import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.shared.computils.ExceptionThrowingRunnable;
import com.mathworks.toolbox.shared.computils.exceptions.ExceptionHandler;

import java.util.logging.Level;

public class WarnInMATLABExceptionHandler implements ExceptionHandler {
    private final Logger fLogger;

    public WarnInMATLABExceptionHandler(Logger logger) {
        fLogger = logger;
    }

    @Override
    public void handle(final Exception exception) {
        try {
            // Blocks the caller until the runnable has run; an exception from this call lands in
            // the catch below.
            CurrentMatlab.invokeAndWait(new ExceptionThrowingRunnable() {
                @Override
                public void run() throws Exception {
                    Matlab.mtFevalConsoleOutput(
                            "comparisons.internal.exception.warning", new Object[] { exception }, 0);
                }
            });
        } catch (Exception e) {
            // Logging the MATLAB-side failure here means that neither error is lost, since the
            // original one is still logged in the finally block.
            fLogger.log(Level.WARNING, e);
        } finally {
            // Log it either way
            fLogger.log(Level.WARNING, exception);
        }
    }
}

package com.mathworks.comparisons.review.util;

import com.mathworks.toolbox.shared.computils.exceptions.ExceptionHandler;

/**
 * Exception handler that prints the stack trace of each exception to standard error.
 */
public class StdErrPrintExceptionHandler implements ExceptionHandler {
    @Override
    public void handle(Exception e) {
        // The exception is only printed, never rethrown, so the caller carries on after it.
        e.printStackTrace(System.err);
    }
}

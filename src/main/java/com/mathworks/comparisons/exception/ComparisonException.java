package com.mathworks.comparisons.exception;

/**
 * A comparison could not be set up, run or shown. The message is meant for the user.
 */
public class ComparisonException extends Exception {

    public ComparisonException(final String message) {
        super(message);
    }

    /**
     * The message is the cause's own message, so the user sees what went wrong.
     */
    public ComparisonException(final Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public ComparisonException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

/*
 * Unchecked exception type whose constructors each pass their arguments unchanged to the matching
 * RuntimeException constructor, so callers need not declare it; it adds no fields or behaviour of
 * its own.
 */
package com.mathworks.comparisons.exception;

public class NativeComparisonException extends RuntimeException {

    public NativeComparisonException() {
        super();
    }

    public NativeComparisonException(final String message) {
        super(message);
    }

    public NativeComparisonException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public NativeComparisonException(final Throwable cause) {
        super(cause);
    }

    public NativeComparisonException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}

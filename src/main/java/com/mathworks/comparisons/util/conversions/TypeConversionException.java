package com.mathworks.comparisons.util.conversions;

/**
 * This class is wrapper for any exception related to type conversion
 * that might occur during the conversion among primitive types
 * and between String and String-convertible.
 *
 */
public class TypeConversionException extends RuntimeException {

    /**
     * Create a new TypeConversionException with the specified detail message and
     * cause.
     *
     * @param message the detail message.
     * @param cause   the cause.
     */
    public TypeConversionException(String message, Throwable cause) {
        // Unchecked, so callers need not declare it. The cause stays reachable through getCause.
        super(message, cause);
    }

    /**
     * Create a new TypeConversionException with the specified detail message.
     *
     * @param message the detail message.
     */
    public TypeConversionException(String message) {
        super(message);
    }

    /**
     * Create a new TypeConversionException with the specified cause.
     *
     * @param cause   the cause.
     */
    public TypeConversionException(Throwable cause) {
        // With a non-null cause, the message becomes cause.toString().
        super(cause);
    }

    /**
     * Create a new TypeConversionException with no detail message.
     */
    public TypeConversionException() {
        // No message and no cause. A cause can still be set once with initCause.
        super();
    }

    /**
     * Create a new TypeConversionException with the specified detail message,
     * cause, suppression enabled or disabled, and writable stack trace enabled
     * or disabled.
     *
     * @param message the detail message.
     * @param cause   the cause.
     * @param enableSuppression  whether or not suppression is enabled
     *                           or disabled
     * @param writableStackTrace whether or not the stack trace should
     *                           be writable
     */
    protected TypeConversionException(String message, Throwable cause,
                                      boolean enableSuppression,
                                      boolean writableStackTrace) {
        // For subclasses only. A false writableStackTrace skips filling in the stack trace, and a
        // false enableSuppression makes addSuppressed ignore additions.
        super(message, cause, enableSuppression, writableStackTrace);
    }

}

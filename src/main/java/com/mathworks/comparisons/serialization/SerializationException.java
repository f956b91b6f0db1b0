/*
 * Unchecked exception for object graphs that cannot be serialized or deserialized; each
 * constructor passes straight to RuntimeException, so callers need not declare it.
 */
package com.mathworks.comparisons.serialization;

/**
 * An exception thrown when an object graph cannot be serialized or deserialized.
 */
public class SerializationException extends RuntimeException {

    public SerializationException() {
    }

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SerializationException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets subclasses turn off suppression or stack-trace capture.
     */
    protected SerializationException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}

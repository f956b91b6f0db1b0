/*
 * Signals an XML serialization failure. The parser and writer wrap every XMLStreamException in it
 * and also throw it with their own messages for truncated input, a missing root element, or a
 * non-array type written as an array.
 */
package com.mathworks.comparisons.serialization.formatters.xml;

import com.mathworks.comparisons.serialization.SerializationException;

/**
 * An exception thrown when the XML serialization fails for any reason.
 */
public class XMLSerializationException extends SerializationException {

    public XMLSerializationException() {
    }

    public XMLSerializationException(String message) {
        super(message);
    }

    public XMLSerializationException(String message, Throwable cause) {
        super(message, cause);
    }

    public XMLSerializationException(Throwable cause) {
        super(cause);
    }

    protected XMLSerializationException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}

/*
 * Pairs writing an object graph to an output stream with reading one back; either direction
 * reports failure as SerializationException.
 */
package com.mathworks.comparisons.serialization;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface to define a serialization stream formatter.
 */
public interface Formatter
{
    /**
     * Returns the rebuilt graph as a plain Object, so callers must cast it themselves.
     */
    Object deserialize (final InputStream inputStream) throws SerializationException;

    void serialize (final OutputStream outputStream, final Object graph) throws SerializationException;
}

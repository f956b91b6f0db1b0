package com.mathworks.comparisons.serialization;

/**
 * Defines a serialization surrogate.
 */
public interface SerializationSurrogate
{
    /**
     * Retrieves the data required to serialize the object sugject to the serialization surrogate using the compact
     * format.
     *
     * @param obj The object to serialize.
     * @param info The serialization data.
     */
    void getObjectData(final Object obj, final SerializationInfo info);

    /**
     * Creates an instance of the object subject to the current surrogate.
     *
     * @param info The serialization data.
     * @return The instance of the object.
     */
    Object createObject(final SerializationInfo info);
}

package com.mathworks.comparisons.serialization;

/**
 * Defines a provider of serialization surrogates.
 *
 * This class represents a potential source of serialization surrogates. It provides the ability to check whether or
 * not a given type can be serialized and deserialized using one of the provider's surrogates.
 */
public interface SurrogateProvider
{
    /**
     * Reports whether this provider can supply a surrogate for the given type.
     */
    boolean appliesTo(final Class<?> type);

    SerializationSurrogate getSurrogate(final Class<?> t);
}

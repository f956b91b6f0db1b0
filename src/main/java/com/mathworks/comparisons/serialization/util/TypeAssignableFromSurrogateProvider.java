package com.mathworks.comparisons.serialization.util;

import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.serialization.SurrogateProvider;
import com.mathworks.comparisons.util.Preconditions;

/**
 * Implements a SurrogateProvider that can create assignments based on type hierarchies. An instance
 * of this class will return a single shared surrogate instance for all child types of it's assigned
 * type.
 * 
 */
public final class TypeAssignableFromSurrogateProvider implements SurrogateProvider {

    /**
     * Initialize the SurrogateProvider
     * 
     * @param assigningType all types that are a child (as defined by
     *            {@link Class#isAssignableFrom(Class)}) will be provided the surrogate.
     * @param surrogate the surrogate to return for child types.
     */
    public TypeAssignableFromSurrogateProvider(
        final Class<?> assigningType,
        final SerializationSurrogate surrogate) {

        // Both arguments are required and fixed for the provider's lifetime.
        fAssigningType = Preconditions.checkNotNull("assigningType", assigningType);
        fSurrogate = Preconditions.checkNotNull("surrogate", surrogate);
    }

    @Override
    public boolean appliesTo(final Class<?> type) {
        // True for the assigning type itself and every subclass or implementor, e.g. Number covers
        // Integer but not String. A null type throws NullPointerException.
        return fAssigningType.isAssignableFrom(type);
    }

    @Override
    public SerializationSurrogate getSurrogate(final Class<?> type) {
        // Ignores the type and returns the same instance on every call, even for types appliesTo
        // rejects, so callers check appliesTo first.
        return fSurrogate;
    }

    private final Class<?> fAssigningType;
    private final SerializationSurrogate fSurrogate;
}

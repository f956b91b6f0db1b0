package com.mathworks.comparisons.util;

/**
 * The class aggregating the parameter validation functions
 *
 */
public class Preconditions {

    /**
     * Static helpers only; not instantiable.
     */
    private Preconditions() { }

    /**
     * Ensures that an object used as parameter of method or constructor is not null.
     *
     * @param aParameterName  name of the parameter
     * @param aValue          value of the parameter
     *
     * @return The same value of the {@code aValue} parameter if it's not {@code null}.
     *
     * @throws IllegalArgumentException if the {@code aValue} is a {@code null}.
     */
    public static <T> T checkNotNull(final String aParameterName, final T aValue) {
        // Null raises IllegalArgumentException, not NullPointerException, and the localized
        // message names the parameter. The value is returned so the check can be used inline.
        if (null == aValue) {
            throw new IllegalArgumentException(ResourceManager.format("exception.argumentshouldnotbenull", aParameterName));
        }
        return aValue;
    }
}

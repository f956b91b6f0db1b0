package com.mathworks.comparisons.util;

/**
 * Represents an object validator. Throws an exception of the specified type when isn't valid.
 * @param <T> validated object
 * @param <E> exception thrown in case of validation failure
 */
public interface Validator<T, E extends Throwable> {
    /**
     * Validates the given object.
     *
     * @param aObject object to be validated
     * @throws E thrown in case of invalid object.
     */
    void validate(T aObject) throws E;
}

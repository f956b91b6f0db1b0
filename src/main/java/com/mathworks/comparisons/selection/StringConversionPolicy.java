package com.mathworks.comparisons.selection;

/**
 * Turns typed text into a selection.
 */
public interface StringConversionPolicy<T> {

    T convert(String aString) throws InvalidConversionException;
}

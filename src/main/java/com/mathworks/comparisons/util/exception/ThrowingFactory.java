/*
 * Supplier-style factory whose single create call may throw a ComparisonException.
 */
package com.mathworks.comparisons.util.exception;

import com.mathworks.comparisons.exception.ComparisonException;

@FunctionalInterface
public interface ThrowingFactory<T> {
    T create() throws ComparisonException;
}

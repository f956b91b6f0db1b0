/*
 * Holds the shared failure paths for the primitive converters. Every method builds a
 * TypeConversionException or a private subclass naming the source and target types, and throws it
 * immediately. The methods are package-private, so only the converters in this package call them.
 */
package com.mathworks.comparisons.util.conversions.internal.types.primitives;

import com.mathworks.comparisons.util.conversions.TypeConversionException;

import java.lang.reflect.Type;

public final class Primitives {

    /**
     * The generic return type lets a converter write return onIllegalType(...) in any method,
     * because the method throws before returning.
     */
    static <T> T onIllegalType(Type sourceType, Type targetType) {
        throw new TypeConversionException(String.format("Cannot convert instance of %s to %s", sourceType, targetType));
    }

    /**
     * This method returns void but always throws, so when a caller places a cast after the call,
     * that cast is reached only when no error was raised.
     */
    static void onIntegerOverflow(Type sourceType, Type targetType) {
        throw new IntegerOverflowException(sourceType, targetType);
    }

    static void onIntegerUnderflow(Type sourceType, Type targetType) {
        throw new IntegerUnderflowException(sourceType, targetType);
    }

    static void onFloatingPointOverflow(Type sourceType, Type targetType) {
        throw new FloatingPointOverflowException(sourceType, targetType);
    }

    @SuppressWarnings("unused")
    static void onFloatingPointDenormal(Type sourceType, Type targetType) {
        throw new FloatingPointDenormalException(sourceType, targetType);
    }

    /**
     * All four subclasses use the same message text and are private. Code outside this class can
     * catch them only as TypeConversionException, and only the runtime class tells overflow,
     * underflow and denormal apart.
     */
    private static class IntegerOverflowException extends TypeConversionException {
        IntegerOverflowException(Type sourceType, Type targetType) {
            super(String.format("value of %s exceeds %s capacity", sourceType, targetType));
        }
    }

    private static class IntegerUnderflowException extends TypeConversionException {
        IntegerUnderflowException(Type sourceType, Type targetType) {
            super(String.format("value of %s exceeds %s capacity", sourceType, targetType));
        }
    }

    private static class FloatingPointOverflowException extends TypeConversionException {
        FloatingPointOverflowException(Type sourceType, Type targetType) {
            super(String.format("value of %s exceeds %s capacity", sourceType, targetType));
        }
    }

    private static class FloatingPointDenormalException extends TypeConversionException {
        FloatingPointDenormalException(Type sourceType, Type targetType) {
            super(String.format("value of %s exceeds %s capacity", sourceType, targetType));
        }
    }
}

/*
 * Converts a double into each other primitive type and into text. Integral targets first go
 * through truncate, which reports NaN and values outside the long range. Targets smaller than long
 * then go through the Longs narrowing methods. The float target has its own overflow check, and
 * the nested converter wraps all of these for boxed Doubles.
 */
package com.mathworks.comparisons.util.conversions.internal.types.primitives;

import com.mathworks.comparisons.util.conversions.internal.types.Converter;

import java.lang.reflect.Type;

/**
 * Conversions from double. Integral targets take the value truncated toward zero; NaN, and values
 * outside the target's range, throw TypeConversionException.
 */
public final class Doubles {

    public static boolean toBoolean(double value) {
        // NaN compares unequal to 0, so NaN is true; -0.0 equals 0, so it is false.
        return 0 != value;
    }

    public static byte toByte(double value) {
        return Longs.toByte(truncate(value, Double.TYPE, Byte.TYPE));
    }

    public static char toCharacter(double value) {
        return Longs.toCharacter(truncate(value, Double.TYPE, Character.TYPE));
    }

    public static float toFloat(double value) {
        // Only finite values beyond the float range are reported, e.g. 1e39. Infinities and NaN
        // pass the test and stay infinite or NaN after the cast. Values too small for float round
        // toward zero, e.g. 1e-50 gives 0.0f.
        if (Math.abs(value) > Float.MAX_VALUE && !Double.isInfinite(value)) {
            Primitives.onFloatingPointOverflow(Double.TYPE, Float.TYPE);
        }
        return (float) value;
    }

    public static int toInteger(double value) {
        return Longs.toInteger(truncate(value, Double.TYPE, Integer.TYPE));
    }

    public static long toLong(double value) {
        // No narrowing step is needed because truncate already returns a long.
        return truncate(value, Double.TYPE, Long.TYPE);
    }

    public static short toShort(double value) {
        return Longs.toShort(truncate(value, Double.TYPE, Short.TYPE));
    }

    public static String toString(double value) {
        return Double.toString(value);
    }

    /**
     * The value truncated toward zero, e.g. -2.7 gives -2.
     */
    static long truncate(double value, Type sourceType, Type targetType) {
        // NaN is checked first because it fails every comparison below. Unchecked, it would reach
        // the cast, which turns NaN into 0.
        if (Double.isNaN(value)) {
            Primitives.onIllegalType(sourceType, targetType);
        } else if (value >= 0x1p63) {
            Primitives.onIntegerOverflow(sourceType, targetType);
        } else if (value < -0x1p63) {
            Primitives.onIntegerUnderflow(sourceType, targetType);
        }
        // The cast drops the fraction. The two type arguments are only passed to the Primitives
        // calls, which lets Floats reuse this method with float named as the source.
        return (long) value;
    }

    public static class DoubleConverter extends Converter<Double> {
        @Override public boolean toBoolean(Double value) { return Doubles.toBoolean(value); }
        @Override public byte toByte(Double value) { return Doubles.toByte(value); }
        @Override public char toCharacter(Double value) { return Doubles.toCharacter(value); }
        @Override public double toDouble(Double value) { return value; }
        @Override public float toFloat(Double value) { return Doubles.toFloat(value); }
        @Override public int toInteger(Double value) { return Doubles.toInteger(value); }
        @Override public long toLong(Double value) { return Doubles.toLong(value); }
        @Override public short toShort(Double value) { return Doubles.toShort(value); }
        @Override public String toString(Double value) { return Doubles.toString(value); }
    }
}

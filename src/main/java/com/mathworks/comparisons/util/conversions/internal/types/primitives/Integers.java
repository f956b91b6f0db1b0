/*
 * Converts an int into each other primitive type and into text, and wraps these in a converter for
 * boxed Integers. Widening targets are converted directly, while narrowing targets are handed to
 * the Longs methods.
 */
package com.mathworks.comparisons.util.conversions.internal.types.primitives;

import com.mathworks.comparisons.util.conversions.internal.types.Converter;

/**
 * Conversions from int. Narrowing conversions check the range first and throw
 * TypeConversionException rather than let the cast wrap around.
 */
public final class Integers {

    public static boolean toBoolean(int value) {
        return 0 != value;
    }

    public static byte toByte(int value) {
        // The int widens implicitly to long, so byte, char and short share one narrowing path with
        // long and floating-point sources.
        return Longs.toByte(value);
    }

    public static char toCharacter(int value) {
        return Longs.toCharacter(value);
    }

    public static double toDouble(int value) {
        // Every int fits a double exactly.
        return value;
    }

    public static float toFloat(int value) {
        // A float keeps only 24 significant bits, so large ints round: 16777217 gives 16777216.0f,
        // with no check.
        return value;
    }

    public static long toLong(int value) {
        return value;
    }

    public static short toShort(int value) {
        return Longs.toShort(value);
    }

    public static String toString(int value) {
        // Decimal text, e.g. -42 gives "-42".
        return Integer.toString(value);
    }

    public static class IntegerConverter extends Converter<Integer> {
        @Override public boolean toBoolean(Integer value) { return Integers.toBoolean(value); }
        @Override public byte toByte(Integer value) { return Integers.toByte(value); }
        @Override public char toCharacter(Integer value) { return Integers.toCharacter(value); }
        @Override public double toDouble(Integer value) { return Integers.toDouble(value); }
        @Override public float toFloat(Integer value) { return Integers.toFloat(value); }
        /**
         * There is no static toInteger; the boxed value is simply unboxed.
         */
        @Override public int toInteger(Integer value) { return value; }
        @Override public long toLong(Integer value) { return Integers.toLong(value); }
        @Override public short toShort(Integer value) { return Integers.toShort(value); }
        @Override public String toString(Integer value) { return Integers.toString(value); }
    }
}

/*
 * Converts a float into each other primitive type and into text, and wraps these in a converter
 * for boxed Floats. Integral targets reuse Doubles.truncate and then the Longs narrowing methods.
 */
package com.mathworks.comparisons.util.conversions.internal.types.primitives;

import com.mathworks.comparisons.util.conversions.internal.types.Converter;

/**
 * Conversions from float, by the rules of {@link Doubles}: truncation toward zero, with NaN and
 * out-of-range values refused.
 */
public final class Floats {

    public static boolean toBoolean(float value) {
        // Same rule as for double: NaN is true, while 0.0 and -0.0 are false.
        return 0 != value;
    }

    public static byte toByte(float value) {
        // The float widens exactly to double on its way into truncate. Float.TYPE is passed as the
        // source so that any report names float rather than double.
        return Longs.toByte(Doubles.truncate(value, Float.TYPE, Byte.TYPE));
    }

    public static char toCharacter(float value) {
        return Longs.toCharacter(Doubles.truncate(value, Float.TYPE, Character.TYPE));
    }

    public static double toDouble(float value) {
        // The widening is exact, so the binary value shows through: 0.1f gives
        // 0.10000000149011612.
        return value;
    }

    public static int toInteger(float value) {
        return Longs.toInteger(Doubles.truncate(value, Float.TYPE, Integer.TYPE));
    }

    public static long toLong(float value) {
        // Any float of magnitude 2^63 or more lies outside the long range, e.g. 1e19f, and
        // truncate reports it.
        return Doubles.truncate(value, Float.TYPE, Long.TYPE);
    }

    public static short toShort(float value) {
        return Longs.toShort(Doubles.truncate(value, Float.TYPE, Short.TYPE));
    }

    public static String toString(float value) {
        return Float.toString(value);
    }

    public static class FloatConverter extends Converter<Float> {
        @Override public boolean toBoolean(Float value) { return Floats.toBoolean(value); }
        @Override public byte toByte(Float value) { return Floats.toByte(value); }
        @Override public char toCharacter(Float value) { return Floats.toCharacter(value); }
        @Override public double toDouble(Float value) { return Floats.toDouble(value); }
        /**
         * There is no static toFloat; the boxed value is unboxed and returned as is.
         */
        @Override public float toFloat(Float value) { return value; }
        @Override public int toInteger(Float value) { return Floats.toInteger(value); }
        @Override public long toLong(Float value) { return Floats.toLong(value); }
        @Override public short toShort(Float value) { return Floats.toShort(value); }
        @Override public String toString(Float value) { return Floats.toString(value); }
    }
}

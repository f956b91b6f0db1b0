/*
 * Converts a byte into each other primitive type and into text, and wraps these methods in a
 * converter for boxed Bytes.
 */
package com.mathworks.comparisons.util.conversions.internal.types.primitives;

import com.mathworks.comparisons.util.conversions.internal.types.Converter;

/**
 * Conversions from byte. Only char needs a check: it is unsigned, so a negative byte underflows.
 */
public final class Bytes {

    public static boolean toBoolean(byte value) {
        // Any nonzero byte, negative ones included, is true.
        return 0 != value;
    }

    public static char toCharacter(byte value) {
        // Negative bytes are passed to Primitives.onIntegerUnderflow before the cast. If that call
        // returns, the cast sign-extends, so -1 becomes char 65535.
        if (value < 0) {
            Primitives.onIntegerUnderflow(Byte.TYPE, Character.TYPE);
        }
        return (char) value;
    }

    public static double toDouble(byte value) {
        // Widening from byte is exact for this and every other numeric target, so they need no
        // checks: -128 stays -128.0.
        return value;
    }

    public static float toFloat(byte value) {
        return value;
    }

    public static int toInteger(byte value) {
        return value;
    }

    public static long toLong(byte value) {
        return value;
    }

    public static short toShort(byte value) {
        return value;
    }

    public static String toString(byte value) {
        // Decimal text with a leading minus for negatives, e.g. -5 gives "-5".
        return Byte.toString(value);
    }

    public static class ByteConverter extends Converter<Byte> {
        @Override public boolean toBoolean(Byte value) { return Bytes.toBoolean(value); }
        @Override public byte toByte(Byte value) { return value; }
        @Override public char toCharacter(Byte value) { return Bytes.toCharacter(value); }
        @Override public double toDouble(Byte value) { return Bytes.toDouble(value); }
        @Override public float toFloat(Byte value) { return Bytes.toFloat(value); }
        @Override public int toInteger(Byte value) { return Bytes.toInteger(value); }
        @Override public long toLong(Byte value) { return Bytes.toLong(value); }
        @Override public short toShort(Byte value) { return Bytes.toShort(value); }
        @Override public String toString(Byte value) { return Bytes.toString(value); }
    }
}

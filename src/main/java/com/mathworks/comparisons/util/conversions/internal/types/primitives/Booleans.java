/*
 * Converts a boolean into each other primitive type and into text, and wraps these in a converter
 * for boxed Booleans. Most numeric targets go through toInteger, so they share its 0/1 mapping.
 */
package com.mathworks.comparisons.util.conversions.internal.types.primitives;

import com.mathworks.comparisons.util.conversions.internal.types.Converter;

/**
 * Conversions from boolean: false is 0 ('0'), true is 1 ('1').
 */
public final class Booleans {

    public static byte toByte(boolean value) {
        // toInteger yields only 0 or 1, so this narrowing cast, like the short one below, cannot
        // lose anything.
        return (byte) toInteger(value);
    }

    public static char toCharacter(boolean value) {
        // These are the digit characters, not the code points 0 and 1, so Characters.toInteger
        // reads them back as 0 and 1.
        return value ? '1' : '0';
    }

    public static double toDouble(boolean value) {
        // The int result widens exactly to 1.0 or 0.0; the float and long forms below widen the
        // same way.
        return toInteger(value);
    }

    public static float toFloat(boolean value) {
        return toInteger(value);
    }

    public static int toInteger(boolean value) {
        return value ? 1 : 0;
    }

    public static long toLong(boolean value) {
        return toInteger(value);
    }

    public static short toShort(boolean value) {
        return (short) toInteger(value);
    }

    public static String toString(boolean value) {
        // Gives the words "true" or "false", unlike the single digit from toCharacter.
        return Boolean.toString(value);
    }

    public static class BooleanConverter extends Converter<Boolean> {
        /**
         * Unboxing a null Boolean throws NullPointerException, here and in every override that
         * passes the value to a boolean parameter.
         */
        @Override public boolean toBoolean(Boolean value) { return value; }
        @Override public byte toByte(Boolean value) { return Booleans.toByte(value); }
        @Override public char toCharacter(Boolean value) { return Booleans.toCharacter(value); }
        @Override public double toDouble(Boolean value) { return Booleans.toDouble(value); }
        @Override public float toFloat(Boolean value) { return Booleans.toFloat(value); }
        @Override public int toInteger(Boolean value) { return Booleans.toInteger(value); }
        @Override public long toLong(Boolean value) { return Booleans.toLong(value); }
        @Override public short toShort(Boolean value) { return Booleans.toShort(value); }
        @Override public String toString(Boolean value) { return Booleans.toString(value); }
    }
}

package com.mathworks.comparisons.util.conversions.internal.types.primitives;

import com.mathworks.comparisons.util.conversions.internal.types.Converter;

/**
 * Conversions from char. A char converts to a number as the digit it shows ('7' gives 7); any
 * other char throws NumberFormatException.
 */
public final class Characters {

    public static boolean toBoolean(char value) {
        return 0 != value;
    }

    public static byte toByte(char value) {
        return (byte) toInteger(value);
    }

    public static double toDouble(char value) {
        return toInteger(value);
    }

    public static float toFloat(char value) {
        return toInteger(value);
    }

    public static int toInteger(char value) {
        return Integer.parseInt(String.valueOf(value));
    }

    public static long toLong(char value) {
        return toInteger(value);
    }

    public static short toShort(char value) {
        return (short) toInteger(value);
    }

    /**
     * Control characters (below space) are written as a backslash and their octal code, e.g.
     * '\n' gives "\12", so they stay visible in messages.
     */
    public static String toString(char value) {
        return value < ' ' ? "\\" + Integer.toOctalString(value) : String.valueOf(value);
    }

    public static class CharacterConverter extends Converter<Character> {
        @Override public boolean toBoolean(Character value) { return Characters.toBoolean(value); }
        @Override public byte toByte(Character value) { return Characters.toByte(value); }
        @Override public char toCharacter(Character value) { return value; }
        @Override public double toDouble(Character value) { return Characters.toDouble(value); }
        @Override public float toFloat(Character value) { return Characters.toFloat(value); }
        @Override public int toInteger(Character value) { return Characters.toInteger(value); }
        @Override public long toLong(Character value) { return Characters.toLong(value); }
        @Override public short toShort(Character value) { return Characters.toShort(value); }
        @Override public String toString(Character value) { return Characters.toString(value); }
    }
}

/*
 * Parses strings into each primitive type and wraps those parsers in a converter whose String
 * target returns the input unchanged.
 */
package com.mathworks.comparisons.util.conversions.internal.types;

/**
 * Conversions from String by parsing: numbers as Java writes them (NumberFormatException
 * otherwise), booleans as "true" in any case (anything else is false), chars from a one-character
 * string.
 */
public final class Strings {

    public static boolean toBoolean(String value) {
        // Matching ignores case but not whitespace: "TRUE" gives true, " true" gives false, and
        // null gives false.
        return Boolean.parseBoolean(value);
    }

    public static byte toByte(String value) {
        // The integral parsers reject surrounding whitespace, so the value is trimmed first: " 12
        // " gives 12. Out-of-range text such as "200" still throws NumberFormatException.
        return Byte.parseByte(value.trim());
    }

    public static char toCharacter(String value) {
        // Both the empty string and "ab" are refused; only a string of exactly one char value
        // passes.
        if (value.length() != 1) {
            throw new IllegalArgumentException("Not a one-character string: \"" + value + "\"");
        }
        return value.charAt(0);
    }

    public static double toDouble(String value) {
        // There is no trim here because Double.parseDouble already ignores leading and trailing
        // whitespace, as Float.parseFloat does below. "NaN" and "Infinity" are accepted.
        return Double.parseDouble(value);
    }

    public static float toFloat(String value) {
        return Float.parseFloat(value);
    }

    public static int toInteger(String value) {
        return Integer.parseInt(value.trim());
    }

    public static long toLong(String value) {
        return Long.parseLong(value.trim());
    }

    public static short toShort(String value) {
        return Short.parseShort(value.trim());
    }

    public static class StringConverter extends Converter<String> {
        @Override public boolean toBoolean(String value) { return Strings.toBoolean(value); }
        @Override public byte toByte(String value) { return Strings.toByte(value); }
        @Override public char toCharacter(String value) { return Strings.toCharacter(value); }
        @Override public double toDouble(String value) { return Strings.toDouble(value); }
        @Override public float toFloat(String value) { return Strings.toFloat(value); }
        @Override public int toInteger(String value) { return Strings.toInteger(value); }
        @Override public long toLong(String value) { return Strings.toLong(value); }
        @Override public short toShort(String value) { return Strings.toShort(value); }
        /**
         * Returns the same string object; no copy is made.
         */
        @Override public String toString(String value) { return value; }
    }
}

/*
 * Converts a short to each other primitive type and to a string, with a boxed Short adapter for
 * the generic Converter interface. Only the byte and char conversions can lose data, so only they
 * check ranges, through the Primitives throwers.
 */
package com.mathworks.comparisons.util.conversions.internal.types.primitives;

import com.mathworks.comparisons.util.conversions.internal.types.Converter;

public final class Shorts {

    public static boolean toBoolean(short value) {
        // Any nonzero value is true, so -5 gives true and 0 gives false.
        return 0 != value;
    }

    public static byte toByte(short value) {
        // The check keeps the result in -128..127. For example, -200 is below -128 and raises
        // underflow instead of wrapping to 56.
        if (value > Byte.MAX_VALUE) {
            Primitives.onIntegerOverflow(Short.TYPE, Byte.TYPE);
        } else if (value < Byte.MIN_VALUE) {
            Primitives.onIntegerUnderflow(Short.TYPE, Byte.TYPE);
        }
        return (byte) value;
    }

    public static char toCharacter(short value) {

        // Without this check, -1 would cast to 65535.
        if (value < 0) {
            Primitives.onIntegerUnderflow(Short.TYPE, Character.TYPE);
        }
        /*
         * char is the same size as short, so a non-negative short cannot overflow it
         */
        return (char) value;
    }

    public static double toDouble(short value) {
        return value;
    }

    public static float toFloat(short value) {
        return value;
    }

    /**
     * Every short fits exactly in int, long, float and double, since even float's 24-bit
     * significand covers 16 bits, so these widenings need no checks.
     */
    public static int toInteger(short value) {
        return value;
    }

    public static long toLong(short value) {
        return value;
    }

    public static String toString(short value) {
        return Short.toString(value);
    }

    /**
     * Each method unboxes its argument, so a null Short throws NullPointerException before the
     * static conversion runs.
     */
    public static class ShortConverter extends Converter<Short> {
        @Override
        public boolean toBoolean(Short value) {
            return Shorts.toBoolean(value);
        }

        @Override
        public byte toByte(Short value) {
            return Shorts.toByte(value);
        }

        @Override
        public char toCharacter(Short value) {
            return Shorts.toCharacter(value);
        }

        @Override
        public double toDouble(Short value) {
            return Shorts.toDouble(value);
        }

        @Override
        public float toFloat(Short value) {
            return Shorts.toFloat(value);
        }

        @Override
        public int toInteger(Short value) {
            return Shorts.toInteger(value);
        }

        @Override
        public long toLong(Short value) {
            return Shorts.toLong(value);
        }

        @Override
        public short toShort(Short value) {
            // A short needs no conversion, so the value is unboxed and returned unchanged.
            return value;
        }

        @Override
        public String toString(Short value) {
            return Shorts.toString(value);
        }

    }

}

/*
 * Converts a long to each other primitive type and to a string, with a boxed Long adapter for the
 * generic Converter interface. Narrowing conversions check the target range first and report
 * out-of-range values through the Primitives throwers. Widening conversions and the string
 * conversion apply no checks.
 */
package com.mathworks.comparisons.util.conversions.internal.types.primitives;

import com.mathworks.comparisons.util.conversions.internal.types.Converter;

public final class Longs {

    public static boolean toBoolean(long value) {
        // Any nonzero value is true, so -1 and 2 both give true.
        return 0 != value;
    }

    public static byte toByte(long value) {
        // Primitives.onIntegerOverflow always throws, so the cast below runs only for values in
        // -128..127; 200 would otherwise wrap to -56.
        if (value > Byte.MAX_VALUE) {
            Primitives.onIntegerOverflow(Long.TYPE, Byte.TYPE);
        } else if (value < Byte.MIN_VALUE) {
            Primitives.onIntegerUnderflow(Long.TYPE, Byte.TYPE);
        }
        return (byte) value;
    }

    public static char toCharacter(long value) {
        // char is unsigned, so the valid range is 0..65535 and any negative long counts as
        // underflow rather than wrapping.
        if (value > Character.MAX_VALUE) {
            Primitives.onIntegerOverflow(Long.TYPE, Character.TYPE);
        } else if (value < 0) {
            Primitives.onIntegerUnderflow(Long.TYPE, Character.TYPE);
        }
        return (char) value;
    }

    /**
     * double holds longs exactly only up to 2^53 in magnitude, and larger values are rounded
     * without any error.
     */
    public static double toDouble(long value) {
        return value;
    }

    /**
     * float keeps 24 significand bits, so 16777217 (2^24 + 1) silently becomes 16777216.
     */
    public static float toFloat(long value) {
        return value;
    }

    public static int toInteger(long value) {
        if (value > Integer.MAX_VALUE) {
            Primitives.onIntegerOverflow(Long.TYPE, Integer.TYPE);
        } else if (value < Integer.MIN_VALUE) {
            Primitives.onIntegerUnderflow(Long.TYPE, Integer.TYPE);
        }
        return (int) value;
    }

    public static short toShort(long value) {
        if (value > Short.MAX_VALUE) {
            Primitives.onIntegerOverflow(Long.TYPE, Short.TYPE);
        } else if (value < Short.MIN_VALUE) {
            Primitives.onIntegerUnderflow(Long.TYPE, Short.TYPE);
        }
        return (short) value;
    }

    public static String toString(long value) {
        return Long.toString(value);
    }

    /**
     * Each method unboxes its argument, so a null Long throws NullPointerException before any
     * range check runs.
     */
    public static class LongConverter extends Converter<Long> {
        @Override
        public boolean toBoolean(Long value) {
            return Longs.toBoolean(value);
        }

        @Override
        public byte toByte(Long value) {
            return Longs.toByte(value);
        }

        @Override
        public char toCharacter(Long value) {
            return Longs.toCharacter(value);
        }

        @Override
        public double toDouble(Long value) {
            return Longs.toDouble(value);
        }

        @Override
        public float toFloat(Long value) {
            return Longs.toFloat(value);
        }

        @Override
        public int toInteger(Long value) {
            return Longs.toInteger(value);
        }

        @Override
        public long toLong(Long value) {
            // A long needs no conversion, so the value is unboxed and returned unchanged.
            return value;
        }

        @Override
        public short toShort(Long value) {
            return Longs.toShort(value);
        }

        @Override
        public String toString(Long value) {
            return Longs.toString(value);
        }
    }
}

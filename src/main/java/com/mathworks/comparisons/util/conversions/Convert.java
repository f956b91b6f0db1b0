package com.mathworks.comparisons.util.conversions;

import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.comparisons.util.conversions.internal.Converters;
import com.mathworks.comparisons.util.conversions.internal.TypeConversionTable;
import com.mathworks.comparisons.util.conversions.internal.types.Strings;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Booleans;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Bytes;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Characters;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Doubles;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Floats;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Integers;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Longs;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Shorts;

/**
 * This class provides static methods for conversion among primitive types and between String and String-convertible.
 * <p>
 * It find appropriate implementation of conversion method (trivial or not) and invoke it.
 * </p>
 */
public final class Convert {

    /**
     * Built once in the static block and only read afterwards, by changeType. Every Object
     * overload and toType get their converter from here.
     */
    private static final TypeConversionTable TYPE_CONVERSION_TABLE;
    static {
        // The builder is local, so no converter can be added through it after build().
        final TypeConversionTable.Builder lBuilder = new TypeConversionTable.Builder();
        // All converters must be registered before build. An exception here fails class
        // initialization, and every later use of Convert then raises NoClassDefFoundError.
        Converters.registerAll(lBuilder);
        TYPE_CONVERSION_TABLE = lBuilder.build();
    }

    /**
     * Converts {@code boolean} value to {@code boolean} (trivial).
     *
     * @param aBooleanValue {@code boolean} value
     *
     * @return boolean which is whether {@code true} or {@code false}.
     */
    public static boolean toBoolean(final boolean aBooleanValue) {
        // Needed for overload resolution. A boolean has no primitive widening, so without this
        // overload it would be boxed and sent to toBoolean(Object), through the table.
        return aBooleanValue;
    }

    /**
     * Converts {@code byte} value to {@code boolean} (== 0 is {@code false} otherwise {@code true}).
     *
     * @param aByteValue {@code byte} value
     *
     * @return boolean which is converted {@code byte} value
     */
    public static boolean toBoolean(final byte aByteValue) {
        // Primitive overloads need no null check. The result rests entirely on Bytes.
        return Bytes.toBoolean(aByteValue);
    }

    /**
     * Converts {@code char} value to {@code boolean} (although there are no standards, <code>char != 0x00</code> is {@code true}).
     *
     * @param aCharacterValue {@code char} value
     *
     * @return boolean which is converted {@code char} value
     */
    public static boolean toBoolean(final char aCharacterValue) {
        return Characters.toBoolean(aCharacterValue);
    }

    /**
     * Converts {@code double} value to {@code boolean} (== 0 is {@code false}, otherwise {@code true}).
     * Care bit must be taken to compare with 1.0.
     *
     * @param aDoubleValue {@code double} value
     *
     * @return boolean which is converted {@code double} value
     */
    public static boolean toBoolean(final double aDoubleValue) {
        // A float argument picks toBoolean(float) exactly; it is not widened to double first.
        return Doubles.toBoolean(aDoubleValue);
    }

    /**
     * Converts {@code float} value to {@code boolean} (==0 is {@code false}, otherwise {@code true}).
     * Care bit must be taken to compare with 1.0F.
     *
     * @param aFloatValue {@code float} value
     *
     * @return boolean which is converted {@code float} value
     */
    public static boolean toBoolean(final float aFloatValue) {
        return Floats.toBoolean(aFloatValue);
    }

    /**
     * Converts {@code int} value to {@code boolean} (== 0 is {@code false} otherwise {@code true}).
     *
     * @param aIntegerValue {@code int} value
     *
     * @return boolean which is converted {@code int} value
     */
    public static boolean toBoolean(final int aIntegerValue) {
        return Integers.toBoolean(aIntegerValue);
    }

    /**
     * Converts {@code long} value to {@code boolean} (== 0 is {@code false} otherwise {@code true}).
     *
     * @param aLongValue {@code long} value
     *
     * @return boolean which is converted {@code long} value
     */
    public static boolean toBoolean(final long aLongValue) {
        return Longs.toBoolean(aLongValue);
    }

    /**
     * Converts Object value to {@code boolean}.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aObject Object value
     *
     * @return boolean which is converted Object value
     *
     * @throws IllegalArgumentException if cannot convert
     */
    public static boolean toBoolean(final Object aObject) {
        // Boxed arguments land here too. A Boolean or Integer matches Object by subtyping before
        // unboxing is tried, so it is converted through the table, not through the primitive
        // overloads.
        Preconditions.checkNotNull("value", aObject);
        // changeType yields a Boolean that is unboxed on return. A null from the converter throws
        // NullPointerException here, and a different boxed type throws ClassCastException.
        return changeType(aObject, boolean.class);
    }

    /**
     * Converts {@code short} value to {@code boolean} (== 0 is {@code false} otherwise {@code true}).
     *
     * @param aShortValue {@code short} value
     *
     * @return boolean which is converted {@code short} value
     */
    public static boolean toBoolean(final short aShortValue) {
        return Shorts.toBoolean(aShortValue);
    }

    /**
     * Converts String value to {@code boolean}.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aString String value
     *
     * @return boolean which is converted String value
     *
     * @see Boolean#valueOf(String)
     * @throws NullPointerException if cannot convert
     */
    public static boolean toBoolean(final String aString) {
        // A null literal resolves to this String overload because it is more specific than Object.
        // Null raises IllegalArgumentException here, before Strings is called.
        Preconditions.checkNotNull("value", aString);
        // Strings are handled by Strings directly, not looked up in the table.
        return Strings.toBoolean(aString);
    }

    /**
     * Converts {@code boolean} value to {@code byte} (false => 0, true => 1).
     *
     * @param aBooleanValue {@code boolean} value
     *
     * @return byte which is converted {@code boolean} value
     */
    public static byte toByte(final boolean aBooleanValue) {
        return Booleans.toByte(aBooleanValue);
    }

    /**
     * Converts {@code byte} value to {@code byte} (trivial).
     *
     * @param aByteValue {@code byte} value
     *
     * @return byte which is converted {@code byte} value
     */
    public static byte toByte(final byte aByteValue) {
        // Without this, a byte would widen to short and call toByte(short) instead.
        return aByteValue;
    }

    /**
     * Converts {@code char} value to {@code byte} (depends on implementation {@code char} to {@code String} to {@code byte}).
     *
     * @param aCharacterValue {@code char} value
     *
     * @return byte which is converted {@code char} value
     *
     * @see Byte#parseByte(String)
     * @throws NumberFormatException if non-digit
     */
    public static byte toByte(final char aCharacterValue) {
        // A char binds here exactly and is never widened to int, since exact matches win over
        // widening.
        return Characters.toByte(aCharacterValue);
    }

    /**
     * Converts {@code double} value to {@code byte} (depends on implementation {@code double} to {@link String} to {@link Byte}).
     *
     * @param aDoubleValue {@code double} value
     *
     * @return byte which is converted {@code double} value
     *
     * @see Byte#parseByte(String)
     * @throws NumberFormatException if non-digit
     */
    public static byte toByte(final double aDoubleValue) {
        return Doubles.toByte(aDoubleValue);
    }

    /**
     * Converts {@code float} value to {@code byte} (depends on implementation {@code float} to {@link String} to {@link Byte}).
     *
     * @param aFloatValue {@code float} value
     *
     * @return byte which is converted {@code float} value
     *
     * @see Byte#parseByte(String)
     * @throws NumberFormatException if non-digit
     */
    public static byte toByte(final float aFloatValue) {
        return Floats.toByte(aFloatValue);
    }

    /**
     * Converts {@code int} value to {@code byte} (depends on implementation {@code int} to {@link String} to {@link Byte}).
     *
     * @param aIntegerValue {@code int} value
     *
     * @return byte which is converted {@code int} value
     *
     * @see Byte#parseByte(String)
     * @throws NumberFormatException if non-digit
     */
    public static byte toByte(final int aIntegerValue) {
        return Integers.toByte(aIntegerValue);
    }

    /**
     * Converts {@code long} value to {@code byte} (depends on implementation {@code long} to {@link String} to {@link Byte}).
     *
     * @param aLongValue {@code long} value
     *
     * @return byte which is converted {@code long} value
     *
     * @see Byte#parseByte(String)
     * @throws NumberFormatException if non-digit
     */
    public static byte toByte(final long aLongValue) {
        return Longs.toByte(aLongValue);
    }

    /**
     * Converts Object value to {@code byte}.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aObject Object value
     *
     * @return byte which is converted Object value
     * @throws IllegalArgumentException if cannot convert
     */
    public static byte toByte(final Object aObject) {
        Preconditions.checkNotNull("value", aObject);
        // Same path as toBoolean(Object), with byte.class as the destination key.
        return changeType(aObject, byte.class);
    }

    /**
     * Converts {@code short} value to {@code byte} (depends on implementation {@code short} to {@link String} to {@link Byte}).
     *
     * @param aShortValue {@code short} value
     *
     * @return byte which is converted {@code short} value
     *
     * @see Byte#parseByte(String)
     * @throws NumberFormatException if non-digit
     */
    public static byte toByte(final short aShortValue) {
        return Shorts.toByte(aShortValue);
    }

    /**
     * Converts String value to byte.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aString String value
     *
     * @return byte which is converted String value
     *
     * @see Byte#parseByte(String)
     * @throws NumberFormatException if non-digit
     * @throws NullPointerException if cannot convert
     */
    public static byte toByte(final String aString) {
        // Null is rejected here, so Strings never receives it.
        Preconditions.checkNotNull("value", aString);
        return Strings.toByte(aString);
    }

    /**
     * Converts {@code boolean} value to {@code char} (false => '0', true => '1').
     *
     * @param aBooleanValue {@code boolean} value
     *
     * @return char which is converted {@code boolean} value
     */
    public static char toCharacter(final boolean aBooleanValue) {
        return Booleans.toCharacter(aBooleanValue);
    }

    /**
     * Converts {@code byte} value to {@code char} (if value is smaller than space then <code>char += (0 - value)</code). The reverse operation loses upper bits.
     *
     * @param aByteValue {@code byte} value
     *
     * @return char which is converted {@code byte} value
     */
    public static char toCharacter(final byte aByteValue) {
        return Bytes.toCharacter(aByteValue);
    }

    /**
     * Converts {@code char} value to {@code char} (trivial).
     *
     * @param aCharacterValue {@code char} value
     *
     * @return char which is converted {@code char} value
     */
    public static char toCharacter(final char aCharacterValue) {
        // Without this, a char would widen to int and reach toCharacter(int), which goes through
        // Integers.
        return aCharacterValue;
    }

    /**
     * Converts {@code double} value to {@code char} (depends on implementation {@code double} to {@link String} to {@link Character}).
     *
     * @param aDoubleValue {@code double} value
     *
     * @return char which is converted {@code double} value
     *
     * @throws IllegalArgumentException if value is not a number
     */
    public static char toCharacter(final double aDoubleValue) {
        return Doubles.toCharacter(aDoubleValue);
    }

    /**
     * Converts {@code float} value to {@code char} (depends on implementation {@code float} to {@link String} to {@link Character}).
     *
     * @param aFloatValue {@code float} value
     *
     * @return char which is converted {@code float} value
     *
     * @throws IllegalArgumentException if value is not a number
     */
    public static char toCharacter(final float aFloatValue) {
        return Floats.toCharacter(aFloatValue);
    }

    /**
     * Converts {@code int} value to {@code char} (depends on implementation {@code int} to {@link String} to {@link Character}).
     *
     * @param aIntegerValue {@code int} value
     *
     * @return char which is converted {@code int} value
     *
     * @throws IllegalArgumentException if out of range or not a number
     */
    public static char toCharacter(final int aIntegerValue) {
        return Integers.toCharacter(aIntegerValue);
    }

    /**
     * Converts {@code long} value to {@code char} (depends on implementation {@code long} to {@link String} to {@link Character}).
     *
     * @param aLongValue {@code long} value
     *
     * @return char which is converted {@code long} value
     *
     * @throws IllegalArgumentException if out of range
     */
    public static char toCharacter(final long aLongValue) {
        return Longs.toCharacter(aLongValue);
    }

    /**
     * Converts Object value to {@code char}.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aObject Object value
     *
     * @return char which is converted Object value
     *
     * @throws IllegalArgumentException if out of range or not a number
     */
    public static char toCharacter(final Object aObject) {
        Preconditions.checkNotNull("value", aObject);
        // The destination key is char.class. A Character argument comes here, not to the char
        // overload.
        return changeType(aObject, char.class);
    }

    /**
     * Converts {@code short} value to {@code char} (depends on implementation {@code short} to {@link String} to {@link Character}).
     *
     * @param aShortValue {@code short} value
     *
     * @return char which is converted {@code short} value
     *
     * @throws IllegalArgumentException if out of range or not a number
     */
    public static char toCharacter(final short aShortValue) {
        return Shorts.toCharacter(aShortValue);
    }

    /**
     * Converts String value to char.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aString String value
     *
     * @return char which is converted String value
     *
     * @throws NullPointerException if cannot convert
     * @throws IllegalArgumentException if non one-length string
     */
    public static char toCharacter(final String aString) {
        Preconditions.checkNotNull("value", aString);
        // A null string gives IllegalArgumentException from checkNotNull.
        return Strings.toCharacter(aString);
    }

    /**
     * Converts {@code boolean} value to {@code double} (depends on implementation {@code boolean} to {@link String} to {@link Double}).
     *
     * @param aBooleanValue {@code boolean} value
     *
     * @return double which is converted {@code boolean} value
     *
     * @see Double#parseDouble(String)
     * @throws NumberFormatException if neither <code>true</code>
     * or <code>false</code>, ignoring case
     */
    public static double toDouble(final boolean aBooleanValue) {
        return Booleans.toDouble(aBooleanValue);
    }

    /**
     * Converts {@code byte} value to {@code double} (depends on implementation {@code byte} to {@link String} to {@link Double}).
     *
     * @param aByteValue {@code byte} value
     *
     * @return double which is converted {@code byte} value
     */
    public static double toDouble(final byte aByteValue) {
        return Bytes.toDouble(aByteValue);
    }

    /**
     * Converts {@code char} value to {@code double} (depends on implementation {@code char} to {@link String} to {@link Double}).
     *
     * @param aCharacterValue {@code char} value
     *
     * @return double which is converted {@code char} value
     *
     * @see Double#parseDouble(String)
     * @throws NumberFormatException if non-digit
     */
    public static double toDouble(final char aCharacterValue) {
        return Characters.toDouble(aCharacterValue);
    }

    /**
     * Converts {@code double} value to {@code double} (trivial).
     *
     * @param aDoubleValue {@code double} value
     *
     * @return double which is converted {@code double} value
     */
    public static double toDouble(final double aDoubleValue) {
        return aDoubleValue;
    }

    /**
     * Converts {@code float} value to {@code double} (depends on implementation {@code float} to {@link String} to {@link Double}).
     *
     * @param aFloatValue {@code float} value
     *
     * @return double which is converted {@code float} value
     */
    public static double toDouble(final float aFloatValue) {
        return Floats.toDouble(aFloatValue);
    }

    /**
     * Converts {@code int} value to {@code double} (depends on implementation {@code int} to {@link String} to {@link Double}).
     *
     * @param aIntegerValue {@code int} value
     *
     * @return double which is converted {@code int} value
     */
    public static double toDouble(final int aIntegerValue) {
        return Integers.toDouble(aIntegerValue);
    }

    /**
     * Converts {@code long} value to {@code double} (depends on implemententation {@code long} to {@link String} to {@link Double}).
     *
     * @param aLongValue {@code long} value
     *
     * @return double which is converted {@code long} value
     */
    public static double toDouble(final long aLongValue) {
        return Longs.toDouble(aLongValue);
    }

    /**
     * Converts Object value to {@code double}.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aObject Object value
     *
     * @return double which is converted Object value
     *
     * @throws NumberFormatException if cannot convert
     */
    public static double toDouble(final Object aObject) {
        Preconditions.checkNotNull("value", aObject);
        // The destination key is double.class, the primitive class, while the source key is the
        // argument's boxed runtime class.
        return changeType(aObject, double.class);
    }

    /**
     * Converts {@code short} value to {@code double} (depends on implementation {@code short} to {@link String} to {@link Double}).
     *
     * @param aShortValue {@code short} value
     *
     * @return double which is converted {@code short} value
     */
    public static double toDouble(final short aShortValue) {
        return Shorts.toDouble(aShortValue);
    }

    /**
     * Converts String value to double.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aString String value
     *
     * @return double which is converted String value
     *
     * @see Double#parseDouble(String)
     * @throws NullPointerException if cannot convert
     * @throws NumberFormatException if cannot convert
     */
    public static double toDouble(final String aString) {
        Preconditions.checkNotNull("value", aString);
        // Null never reaches Strings; the check above throws first.
        return Strings.toDouble(aString);
    }

    /**
     * Converts {@code boolean} value to {@code float} (depends on implementation {@code boolean} to {@code String} to {@code float}).
     *
     * @param aBooleanValue {@code boolean} value
     *
     * @return float which is converted {@code boolean} value
     *
     * @see Float#parseFloat(String)
     * @throws NumberFormatException
     */
    public static float toFloat(final boolean aBooleanValue) {
        return Booleans.toFloat(aBooleanValue);
    }

    /**
     * Converts {@code byte} value to {@code float} (depends on implementation {@code byte} to {@link String} to {@link Float}).
     *
     * @param aByteValue {@code byte} value
     *
     * @return float which is converted {@code byte} value
     */
    public static float toFloat(final byte aByteValue) {
        return Bytes.toFloat(aByteValue);
    }

    /**
     * Converts {@code char} value to {@code float} (depends on implementation {@code char} to {@link String} to {@link Float}).
     *
     * @param aCharacterValue {@code char} value
     *
     * @return float which is converted {@code char} value
     */
    public static float toFloat(final char aCharacterValue) {
        return Characters.toFloat(aCharacterValue);
    }

    /**
     * Converts {@code double} value to {@code float} (truncation).
     *
     * @param aDoubleValue {@code double} value
     *
     * @return float which is converted {@code double} value
     * @see Double#floatValue()
     */
    public static float toFloat(final double aDoubleValue) {
        return Doubles.toFloat(aDoubleValue);
    }

    /**
     * Converts {@code float} value to {@code float} (trivial).
     *
     * @param aFloatValue {@code float} value
     *
     * @return float which is converted {@code float} value
     */
    public static float toFloat(final float aFloatValue) {
        // Without this, a float would widen to double and call toFloat(double).
        return aFloatValue;
    }

    /**
     * Converts {@code int} value to {@code float} (depends on implementation {@code int} to {@link String} to {@link Float}).
     *
     * @param aIntegerValue {@code int} value
     *
     * @return float which is converted {@code int} value
     */
    public static float toFloat(final int aIntegerValue) {
        return Integers.toFloat(aIntegerValue);
    }

    /**
     * Converts {@code long} value to {@code float} (depends on implementation {@code long} to {@link String} to {@link Float}).
     *
     * @param aLongValue {@code long} value
     *
     * @return float which is converted {@code long} value
     */
    public static float toFloat(final long aLongValue) {
        return Longs.toFloat(aLongValue);
    }

    /**
     * Converts Object value to {@code float}.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aObject Object value
     *
     * @return float which is converted Object value
     * @throws NumberFormatException if cannot convert
     */
    public static float toFloat(final Object aObject) {
        Preconditions.checkNotNull("value", aObject);
        // A Float argument comes here, not to toFloat(float), and is converted through the table.
        return changeType(aObject, float.class);
    }

    /**
     * Converts {@code short} value to {@code float} (depends on implementation {@code short} to {@link String} to {@link Float}).
     *
     * @param aShortValue {@code short} value
     *
     * @return float which is converted {@code short} value
     */
    public static float toFloat(final short aShortValue) {
        return Shorts.toFloat(aShortValue);
    }

    /**
     * Converts String value to float.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aString String value
     *
     * @return float which is converted String value
     *
     * @see Float#parseFloat(String)
     * @throws NullPointerException if cannot convert
     * @throws NumberFormatException if cannot convert
     */
    public static float toFloat(final String aString) {
        Preconditions.checkNotNull("value", aString);
        return Strings.toFloat(aString);
    }

    /**
     * Converts {@code boolean} value to {@code int} (false => 0, true => 1).
     *
     * @param aBooleanValue {@code boolean} value
     *
     * @return int which is converted {@code boolean} value
     */
    public static int toInteger(final boolean aBooleanValue) {
        return Booleans.toInteger(aBooleanValue);
    }

    /**
     * Converts {@code byte} value to {@code int} (trivial).
     *
     * @param aByteValue {@code byte} value
     *
     * @return int which is converted {@code byte} value
     */
    public static int toInteger(final byte aByteValue) {
        // Delegates like the other primitive overloads, even though the conversion is described as
        // trivial.
        return Bytes.toInteger(aByteValue);
    }

    /**
     * Converts {@code char} value to {@code int} (depends on implementation {@code char} to {@link String} to {@link Integer}).
     *
     * @param aCharacterValue {@code char} value
     *
     * @return int which is converted {@code char} value
     *
     * @see Integer#parseInt(String)
     * @throws NumberFormatException if non-digit
     */
    public static int toInteger(final char aCharacterValue) {
        return Characters.toInteger(aCharacterValue);
    }

    /**
     * Converts {@code double} value to {@code int} (truncation).
     *
     * @param aDoubleValue {@code double} value
     *
     * @return int which is converted {@code double} value
     *
     * @see Double#longValue()
     */
    public static int toInteger(final double aDoubleValue) {
        return Doubles.toInteger(aDoubleValue);
    }

    /**
     * Converts {@code float} value to {@code int} (truncation).
     *
     * @param aFloatValue {@code float} value
     *
     * @return int which is converted {@code float} value
     *
     * @see Float#longValue()
     */
    public static int toInteger(final float aFloatValue) {
        return Floats.toInteger(aFloatValue);
    }

    /**
     * Converts {@code int} value to {@code int} (trivial).
     *
     * @param aIntegerValue {@code int} value
     *
     * @return int which is converted {@code int} value
     */
    public static int toInteger(final int aIntegerValue) {
        // Without this, an int would widen to long and call toInteger(long).
        return aIntegerValue;
    }

    /**
     * Converts {@code long} value to {@code int} (truncation).
     *
     * @param aLongValue {@code long} value
     *
     * @return int which is converted {@code long} value
     * @see Long#intValue()
     */
    public static int toInteger(final long aLongValue) {
        return Longs.toInteger(aLongValue);
    }

    /**
     * Converts Object value to {@code int}.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aObject Object value
     *
     * @return int which is converted Object value
     *
     * @throws NumberFormatException if does not parse to int
     */
    public static int toInteger(final Object aObject) {
        Preconditions.checkNotNull("value", aObject);
        // For example, toInteger(Integer.valueOf(5)) looks up the pair Integer.class to int.class.
        return changeType(aObject, int.class);
    }

    /**
     * Converts {@code short} value to {@code int} (depends on implementation {@code short} to {@link String} to {@link Integer}).
     *
     * @param aShortValue {@code short} value
     *
     * @return int which is converted {@code short} value
     *
     * @see Integer#parseInt(String)
     * @throws NumberFormatException if non-digit
     */
    public static int toInteger(final short aShortValue) {
        return Shorts.toInteger(aShortValue);
    }

    /**
     * Converts String value to int.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aString String value
     *
     * @return int which is converted String value
     *
     * @see Integer#parseInt(String)
     * @throws NullPointerException if cannot convert
     * @throws NumberFormatException if cannot convert
     */
    public static int toInteger(final String aString) {
        Preconditions.checkNotNull("value", aString);
        // Null is stopped by the check above, so Strings sees only non-null input.
        return Strings.toInteger(aString);
    }

    /**
     * Converts {@code boolean} value to {@code long} (depends on implementation {@code boolean} to {@link String} to {@link Long}).
     *
     * @param aBooleanValue {@code boolean} value
     *
     * @return long which is converted {@code boolean} value
     *
     * @see Long#parseLong(String)
     * @throws NumberFormatException if neither "true" or "false", ignoring case
     */
    public static long toLong(final boolean aBooleanValue) {
        return Booleans.toLong(aBooleanValue);
    }

    /**
     * Converts {@code byte} value to {@code long} (depends on implementation {@code byte} to {@link String} to {@link Long}).
     *
     * @param aByteValue {@code byte} value
     *
     * @return long which is converted {@code byte} value
     */
    public static long toLong(final byte aByteValue) {
        return Bytes.toLong(aByteValue);
    }

    /**
     * Converts {@code char} value to {@code long} (depends on implementation {@code char} to {@link String} to {@link Long}).
     *
     * @param aCharacterValue {@code char} value
     *
     * @return long which is converted {@code char} value
     *
     * @see Long#parseLong(String)
     * @throws NumberFormatException if non-digit
     */
    public static long toLong(final char aCharacterValue) {
        return Characters.toLong(aCharacterValue);
    }

    /**
     * Converts {@code double} value to {@code long} (truncation).
     *
     * @param aDoubleValue {@code double} value
     *
     * @return long which is converted {@code double} value
     */
    public static long toLong(final double aDoubleValue) {
        return Doubles.toLong(aDoubleValue);
    }

    /**
     * Converts {@code float} value to {@code long} (truncation).
     *
     * @param aFloatValue {@code float} value
     *
     * @return long which is converted {@code float} value
     */
    public static long toLong(final float aFloatValue) {
        return Floats.toLong(aFloatValue);
    }

    /**
     * Converts {@code int} value to {@code long} (depends on implementation {@code int} to {@link String} to {@link Long}).
     *
     * @param aIntegerValue {@code int} value
     *
     * @return long which is converted {@code int} value
     *
     * @see Long#parseLong(String)
     * @throws NumberFormatException if non-digit
     */
    public static long toLong(final int aIntegerValue) {
        // An int binds here exactly. A char goes to toLong(char) and a short to toLong(short),
        // never here.
        return Integers.toLong(aIntegerValue);
    }

    /**
     * Converts {@code long} value to {@code long} (trivial).
     *
     * @param aLongValue {@code long} value
     *
     * @return long which is converted {@code long} value
     */
    public static long toLong(final long aLongValue) {
        // Without this, a long would widen to float, the most specific applicable overload, and
        // lose precision. For example 16777217L would become 16777216 before Floats ever sees it.
        return aLongValue;
    }

    /**
     * Converts Object value to {@code long}.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aObject Object value
     *
     * @return long which is converted Object value
     *
     * @throws NumberFormatException null or does not parse to long
     */
    public static long toLong(final Object aObject) {
        Preconditions.checkNotNull("value", aObject);
        // A Long argument is converted through the table under Long.class to long.class.
        return changeType(aObject, long.class);
    }

    /**
     * Converts {@code short} value to {@code long} (depends on implementation {@code short} to {@link String} to {@link Long}).
     *
     * @param aShortValue {@code short} value
     *
     * @return long which is converted {@code short} value
     *
     * @see Long#parseLong(String)
     * @throws NumberFormatException if non-digit
     */
    public static long toLong(final short aShortValue) {
        return Shorts.toLong(aShortValue);
    }

    /**
     * Converts String value to long.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aString String value
     *
     * @return long which is converted String value
     *
     * @see Long#parseLong(String)
     * @throws NullPointerException if cannot convert
     * @throws NumberFormatException if cannot convert
     */
    public static long toLong(final String aString) {
        Preconditions.checkNotNull("value", aString);
        return Strings.toLong(aString);
    }

    /**
     * Converts {@code boolean} value to {@code short} (false => 0, true => 1).
     *
     * @param aBooleanValue {@code boolean} value
     *
     * @return short which is converted {@code boolean} value
     */
    public static short toShort(final boolean aBooleanValue) {
        return Booleans.toShort(aBooleanValue);
    }

    /**
     * Converts {@code byte} value to {@code short} (depends on implementation {@code byte} to {@link String} to {@link Short}).
     *
     * @param aByteValue {@code byte} value
     *
     * @return short which is converted {@code byte} value
     */
    public static short toShort(final byte aByteValue) {
        return Bytes.toShort(aByteValue);
    }

    /**
     * Converts {@code char} value to {@code short} (depends on implementation {@code char} to {@link String} to {@link Short}).
     *
     * @param aCharacterValue {@code char} value
     *
     * @return short which is converted {@code char} value
     *
     * @see Short#parseShort(String)
     * @throws NumberFormatException if non-digit
     */
    public static short toShort(final char aCharacterValue) {
        return Characters.toShort(aCharacterValue);
    }

    /**
     * Converts {@code double} value to {@code short} (depends on implementation {@code double} to {@link String} to {@link Short}).
     *
     * @param aDoubleValue {@code double} value
     *
     * @return short which is converted {@code double} value
     *
     * @see Short#parseShort(String)
     * @throws NumberFormatException if non-digit
     */
    public static short toShort(final double aDoubleValue) {
        return Doubles.toShort(aDoubleValue);
    }

    /**
     * Converts {@code float} value to {@code short} (depends on implementation {@code float} to {@link String} to {@link Short}).
     *
     * @param aFloatValue {@code float} value
     *
     * @return short which is converted {@code float} value
     *
     * @see Short#parseShort(String)
     * @throws NumberFormatException if non-digit
     */
    public static short toShort(final float aFloatValue) {
        return Floats.toShort(aFloatValue);
    }

    /**
     * Converts {@code int} value to {@code short} (truncation).
     *
     * @param aIntegerValue {@code int} value
     *
     * @return short which is converted {@code int} value
     */
    public static short toShort(final int aIntegerValue) {
        // An int binds here exactly. Char and short arguments have their own overloads.
        return Integers.toShort(aIntegerValue);
    }

    /**
     * Converts {@code long} value to {@code short} (truncation).
     *
     * @param aLongValue {@code long} value
     *
     * @return short which is converted {@code long} value
     */
    public static short toShort(final long aLongValue) {
        return Longs.toShort(aLongValue);
    }

    /**
     * Converts Object value to {@code short}.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aObject Object value
     *
     * @return short which is converted Object value
     *
     * @throws IllegalArgumentException if not parsable to short
     */
    public static short toShort(final Object aObject) {
        Preconditions.checkNotNull("value", aObject);
        // The destination key is short.class. A Short argument comes here through the table.
        return changeType(aObject, short.class);
    }

    /**
     * Converts {@code short} value to {@code short} (trivial).
     *
     * @param aShortValue {@code short} value
     *
     * @return short which is converted {@code short} value
     */
    public static short toShort(final short aShortValue) {
        // Without this, a short would widen to int and call toShort(int).
        return aShortValue;
    }

    /**
     * Converts String value to short.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aString String value
     *
     * @return short which is converted String value
     *
     * @see Short#parseShort(String)
     * @throws NullPointerException if cannot convert
     * @throws NumberFormatException if cannot convert
     */
    public static short toShort(final String aString) {
        Preconditions.checkNotNull("value", aString);
        // Null is rejected above, so Strings sees only non-null input.
        return Strings.toShort(aString);
    }

    /**
     * Converts {@code boolean} value to {@code String} ({@link Boolean#toString(boolean)}).
     *
     * @param aBooleanValue {@code boolean} value
     *
     * @return boolean which is converted {@code boolean} value
     *
     * @see Boolean#toString()
     */
    public static String toString(final boolean aBooleanValue) {
        return Booleans.toString(aBooleanValue);
    }

    /**
     * Converts {@code byte} value to {@code String} ({@link Byte#toString(byte)}).
     *
     * @param aByteValue {@code byte} value
     *
     * @return byte which is converted {@code byte} value
     *
     * @see Byte#toString()
     */
    public static String toString(final byte aByteValue) {
        return Bytes.toString(aByteValue);
    }

    /**
     * Converts {@code char} value to {@code String} for stack trace output (if value is smaller than space then <tt>char '\' + to octal ( 0 - value )</tt>).
     *
     * @param aCharacterValue {@code char} value
     *
     * @return char which is converted {@code char} value
     */
    public static String toString(final char aCharacterValue) {
        // A char binds here exactly, not to the int overload, so it is handled by Characters.
        return Characters.toString(aCharacterValue);
    }

    /**
     * Converts {@code double} value to {@code String} ({@link Double#toString(double)}).
     *
     * @param aDoubleValue {@code double} value
     *
     * @return double which is converted {@code double} value
     *
     * @see Double#toString()
     */
    public static String toString(final double aDoubleValue) {
        return Doubles.toString(aDoubleValue);
    }

    /**
     * Converts {@code float} value to {@code String} ({@link Float#toString(float)}).
     *
     * @param aFloatValue {@code float} value
     *
     * @return float which is converted {@code float} value
     *
     * @see Float#toString()
     */
    public static String toString(final float aFloatValue) {
        return Floats.toString(aFloatValue);
    }

    /**
     * Converts {@code int} value to {@code String} ({@link Integer#toString(int)}}).
     *
     * @param aIntegerValue {@code int} value
     *
     * @return int which is converted {@code int} value
     *
     * @see Integer#toString()
     */
    public static String toString(final int aIntegerValue) {
        return Integers.toString(aIntegerValue);
    }

    /**
     * Converts {@code long} value to {@code String} ({@link Long#toString(long)}}).
     *
     * @param aLongValue {@code long} value
     *
     * @return long which is converted {@code long} value
     *
     * @see Long#toString()
     */
    public static String toString(final long aLongValue) {
        return Longs.toString(aLongValue);
    }

    /**
     * Converts Object value to {@code String}.
     * See the last implementation for exact specifications of the conversion.
     *
     * @param aObject Object value
     *
     * @return String which is converted Object value
     *
     * @see Object#toString()
     * @throws NullPointerException if T is not a String and is null
     */
    public static String toString(final Object aObject) {
        Preconditions.checkNotNull("value", aObject);
        // A String never reaches this at compile time because toString(String) is more specific;
        // only a String typed as Object does.
        return changeType(aObject, String.class);
    }

    /**
     * Converts {@code short} value to {@code String} ({@link Short#toString(short)}}).
     *
     * @param aShortValue {@code short} value
     *
     * @return short which is converted {@code short} value
     *
     * @see Short#toString()
     */
    public static String toString(final short aShortValue) {
        return Shorts.toString(aShortValue);
    }

    /**
     * Converts String value to String (trivial).
     *
     * @param aString String value
     *
     * @return String which is converted String value
     *
     * @throws IllegalArgumentException if value is null
     */
    public static String toString(final String aString) {
        Preconditions.checkNotNull("value", aString);
        // Without this, a String would fall to toString(Object) and go through the table.
        return aString;
    }

    /**
     * Converts Object value to specified target type.
     *
     * @param <T>     the type of target type
     * @param aObject Object value
     * @param aTarget the type of target type
     *
     * @return T which is converted Object value (T)
     *
     * @throws IllegalArgumentException if value or type is null
     */
    public static <T> T toType(final Object aObject, final Class<T> aTarget) {
        // Both arguments are checked here, since changeType assumes neither is null.
        Preconditions.checkNotNull("value", aObject);
        Preconditions.checkNotNull("type", aTarget);
        // With a primitive Class such as int.class, T is Integer, so the result is always boxed.
        return changeType(aObject, aTarget);
    }

    /**
     * Converts Object value to specified target type.
     *
     * @param <TIn> Object value
     * @param <TResult> the type of target type
     *
     * @return T which is converted value (TResults)
     *
     * @throws TypeConversionException if cannot convert
     */
    private static <TIn, TResult> TResult changeType(final TIn aValue, final Class<TResult> aDestinationType) {
        // The lookup uses the runtime class, so a boxed value is looked up as Integer.class, never
        // int.class. The destination is used exactly as passed.
        final Class<?> lSourceType = aValue.getClass();
        // The cast is unchecked and erased. A converter returning the wrong type fails only where
        // the caller uses the result, e.g. with ClassCastException on unboxing.
        return (TResult) TYPE_CONVERSION_TABLE.getConverter(lSourceType, aDestinationType).apply(aValue);
    }
}

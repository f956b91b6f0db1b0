/*
 * Defines a converter for one source type T. Subclasses supply one method per primitive target and
 * one for String, and convert picks among them by the target class. The boxed result lets a caller
 * such as TypeConversionTable return a single Object for any target.
 */
package com.mathworks.comparisons.util.conversions.internal.types;

import com.mathworks.comparisons.util.conversions.TypeConversionException;

/**
 * Converts values of one type T to each primitive type and to String.
 */
public abstract class Converter<T> {

    public abstract boolean toBoolean(T value);

    public abstract byte toByte(T value);

    public abstract char toCharacter(T value);

    public abstract double toDouble(T value);

    public abstract float toFloat(T value);

    public abstract int toInteger(T value);

    public abstract long toLong(T value);

    public abstract short toShort(T value);

    public abstract String toString(T value);

    /**
     * Converts to the given target, a primitive or boxed type or String; the result is boxed.
     */
    public final Object convert(T value, Class<?> target) {
        // Primitive and boxed classes are distinct Class objects, so each branch tests both. For
        // example, int.class and Integer.class both reach toInteger, and the int it returns is
        // autoboxed into the Object result.
        if (target == boolean.class || target == Boolean.class) {
            return toBoolean(value);
        } else if (target == byte.class || target == Byte.class) {
            return toByte(value);
        } else if (target == char.class || target == Character.class) {
            return toCharacter(value);
        } else if (target == double.class || target == Double.class) {
            return toDouble(value);
        } else if (target == float.class || target == Float.class) {
            return toFloat(value);
        } else if (target == int.class || target == Integer.class) {
            return toInteger(value);
        } else if (target == long.class || target == Long.class) {
            return toLong(value);
        } else if (target == short.class || target == Short.class) {
            return toShort(value);
        } else if (target == String.class) {
            // String.class is the only non-primitive target. Supertypes such as Object or Number
            // are not matched here and fall through to the exception.
            return toString(value);
        }
        // Reached for any other target; the message names the runtime class of the value.
        throw new TypeConversionException(String.format("Cannot convert instance of %s to %s", value.getClass(), target));
    }
}

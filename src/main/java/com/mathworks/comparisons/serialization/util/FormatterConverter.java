package com.mathworks.comparisons.serialization.util;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.comparisons.util.conversions.Convert;
import com.mathworks.comparisons.util.conversions.Primitives;
import com.mathworks.comparisons.util.conversions.TypeConversionException;
import com.mathworks.toolbox.shared.computils.collections.ListTransformer;
import com.mathworks.toolbox.shared.computils.collections.SafeTransformer;

/**
 * Conversion utilities used by formatters.
 */
public final class FormatterConverter {

    /**
     * Maps each primitive and boxed class to its getName string. The ImmutableBiMap copies reject
     * duplicate keys or values, so each name maps back to exactly one class, which the inverse
     * lookups below rely on.
     */
    public FormatterConverter() {
        final SafeTransformer<Class<?>, String> classToString = new SafeTransformer<Class<?>, String>() {

            @Override
            public String transform(final Class<?> input) {
                return input.getName();
            };
        };

        fPrimitiveTypes = ImmutableBiMap.copyOf(ListTransformer.generateMap(Primitives.PRIMITIVE_TYPES,
            classToString));
        fBoxedTypes = ImmutableBiMap.copyOf(ListTransformer.generateMap(Primitives.BOXED_TYPES, classToString));
    }

    /**
     * Returns True if the type can be converted to a String
     * 
     * @param type the {@link Class} that will be tested for String conversion
     * @return {@code true} if the data can be stored as a string, {@code false} otherwise
     */
    public boolean isStringConvertible(final Class<?> type) {
        Preconditions.checkNotNull("type", type);
        // Only String and the classes in the primitive and boxed tables count; any other type
        // returns false.
        return String.class.equals(type)
            || fPrimitiveTypes.containsKey(type)
            || fBoxedTypes.containsKey(type);
    }

    public boolean isSerializableType(final Class<?> type) {
        Preconditions.checkNotNull("type", type);
        // Any interface counts except annotation types, which are interfaces too and so are
        // excluded explicitly. A class counts only when the Serializable annotation is visible at
        // runtime.
        return (type.isInterface() && !type.isAnnotation()) || type.isAnnotationPresent(Serializable.class);
    }

    public boolean isKnownType(final String aType) {
        // Matches full names as Class.getName produces them, e.g. "java.lang.Integer"; a simple
        // name such as "Integer" is not known.
        return String.class.getName().equals(aType)
            || fPrimitiveTypes.containsValue(aType)
            || fBoxedTypes.containsValue(aType);
    }

    public Class<?> getKnownType(final String aType) {
        if (String.class.getName().equals(aType)) {
            return String.class;
        }
        else if (fPrimitiveTypes.containsValue(aType)) {
            return fPrimitiveTypes.inverse().get(aType);
        }
        else if (fBoxedTypes.containsValue(aType)) {
            return fBoxedTypes.inverse().get(aType);
        }
        else {
            // Callers check isKnownType first. An unmatched name here is an
            // IllegalArgumentException, not a SerializationException.
            throw new IllegalArgumentException("Unknown TypeName " + aType);
        }
    }

    /**
     * Returns {@code null} if value is {@code null}, otherwise value is converted using
     * {@link Convert#toType(Object, Class)}
     */
    public <T> T toType(final Object value, final Class<T> type) {
        // Null passes through unconverted. Conversion failures are rethrown as
        // SerializationException, so callers handle one exception type; every to* method below
        // follows the same rule.
        try {
            return null == value ? null : Convert.toType(value, type);
        }
        catch (final TypeConversionException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Returns {@code null} if value is {@code null}, otherwise value is converted using
     * {@link Convert#toBoolean(Object)}
     */
    public Boolean toBoolean(final Object value) {
        try {
            return null == value ? null : Boolean.valueOf(Convert.toBoolean(value));
        }
        catch (final TypeConversionException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Returns {@code null} if value is {@code null}, otherwise value is converted using
     * {@link Convert#toByte(Object)}
     */
    public Byte toByte(final Object value) {
        try {
            return null == value ? null : Byte.valueOf(Convert.toByte(value));
        }
        catch (final TypeConversionException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Returns {@code null} if value is {@code null}, otherwise value is converted using
     * {@link Convert#toCharacter(Object)}
     */
    public Character toCharacter(final Object value) {
        try {
            return null == value ? null : Character.valueOf(Convert.toCharacter(value));
        }
        catch (final TypeConversionException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Returns {@code null} if value is {@code null}, otherwise value is converted using
     * {@link Convert#toDouble(Object)}
     */
    public Double toDouble(final Object value) {
        try {
            return null == value ? null : Double.valueOf(Convert.toDouble(value));
        }
        catch (final TypeConversionException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Returns {@code null} if value is {@code null}, otherwise value is converted using
     * {@link Convert#toFloat(Object)}
     */
    public Float toFloat(final Object value) {
        try {
            return null == value ? null : Float.valueOf(Convert.toFloat(value));
        }
        catch (final TypeConversionException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Returns {@code null} if value is {@code null}, otherwise value is converted using
     * {@link Convert#toInteger(Object)}
     */
    public Integer toInteger(final Object value) {
        try {
            return null == value ? null : Integer.valueOf(Convert.toInteger(value));
        }
        catch (final TypeConversionException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Returns {@code null} if value is {@code null}, otherwise value is converted using
     * {@link Convert#toLong(Object)}
     */
    public Long toLong(final Object value) {
        try {
            return null == value ? null : Long.valueOf(Convert.toLong(value));
        }
        catch (final TypeConversionException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Returns {@code null} if value is {@code null}, otherwise value is converted using
     * {@link Convert#toShort(Object)}
     */
    public Short toShort(final Object value) {
        try {
            return null == value ? null : Short.valueOf(Convert.toShort(value));
        }
        catch (final TypeConversionException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Returns {@code null} if value is {@code null}, otherwise value is converted using
     * {@link Convert#toString(Object)}
     */
    public String toString(final Object value) {
        try {
            return null == value ? null : Convert.toString(value);
        }
        catch (final TypeConversionException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Keyed by class with the getName string as value; name-to-class lookups go through inverse().
     */
    private final BiMap<Class<?>, String> fPrimitiveTypes;
    private final BiMap<Class<?>, String> fBoxedTypes;

}

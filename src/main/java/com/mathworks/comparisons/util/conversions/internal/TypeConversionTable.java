package com.mathworks.comparisons.util.conversions.internal;

import com.google.common.base.Function;
import com.mathworks.comparisons.util.conversions.TypeConversionException;
import com.mathworks.comparisons.util.conversions.internal.types.Converter;

import java.util.HashMap;
import java.util.Map;

/**
 * The converters by source type; built once with a {@link Builder}.
 */
public final class TypeConversionTable {

    private final Map<Class<?>, Converter<?>> fConverters;

    private TypeConversionTable(Map<Class<?>, Converter<?>> converters) {
        fConverters = new HashMap<>(converters);
    }

    /**
     * The conversion from values of the source type to the target type (primitive, boxed or
     * String); the trivial one where the target type is the source type or a supertype of it.
     *
     * @throws TypeConversionException if no converter is registered for the source type
     */
    @SuppressWarnings("unchecked")
    public Function<Object, Object> getConverter(Class<?> source, Class<?> target) {
        final Converter<Object> converter = (Converter<Object>) fConverters.get(source);
        if (target.isAssignableFrom(source)) {
            return value -> value;
        }
        if (converter == null) {
            throw new TypeConversionException(String.format("Cannot convert instance of %s to %s", source, target));
        }
        return value -> converter.convert(value, target);
    }

    public static final class Builder {
        private final Map<Class<?>, Converter<?>> fConverters = new HashMap<>();

        public <T> Builder register(Class<T> source, Converter<T> converter) {
            fConverters.put(source, converter);
            return this;
        }

        public TypeConversionTable build() {
            return new TypeConversionTable(fConverters);
        }
    }
}

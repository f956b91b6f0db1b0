/*
 * Pairs each of the eight primitive classes with its boxed class in an immutable two-way map, and
 * exposes the two sides as sets.
 */
package com.mathworks.comparisons.util.conversions.internal;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import java.util.Set;

/**
 * The eight primitive types (void excluded) and their boxed types.
 */
public final class Types {

    /**
     * As a BiMap, inverse() gives the boxed-to-primitive lookup, e.g. Integer.class back to
     * int.class. The builder rejects a repeated key or value, so both sides stay one-to-one.
     */
    public static final BiMap<Class<?>, Class<?>> PRIMITIVE_TO_BOXED_MAP = ImmutableBiMap.<Class<?>, Class<?>>builder()
            .put(boolean.class, Boolean.class)
            .put(byte.class, Byte.class)
            .put(char.class, Character.class)
            .put(double.class, Double.class)
            .put(float.class, Float.class)
            .put(int.class, Integer.class)
            .put(long.class, Long.class)
            .put(short.class, Short.class)
            .build();

    /**
     * Both sets are views of the immutable map, so neither can be modified.
     */
    public static final Set<Class<?>> PRIMITIVE_TYPES = PRIMITIVE_TO_BOXED_MAP.keySet();

    public static final Set<Class<?>> BOXED_TYPES = PRIMITIVE_TO_BOXED_MAP.values();

    private Types() { }
}

package com.mathworks.comparisons.util.conversions;

import com.google.common.collect.BiMap;
import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.comparisons.util.conversions.internal.Types;

import java.util.Set;

/**
 * This class contains all primitive types and complimentary boxed types.
 *
 * <ul>
 * <li>where primitive types are as follows: byte, short, int, long, float, double, char and boolean</li>
 * <li>where complimentary boxed types are respectively are as follows: Byte, Short, Integer, Long, Float, Double, Character and Boolean</li>
 * </ul>
 *
 */
public final class Primitives {

    public static Set<Class<?>> PRIMITIVE_TYPES = Types.PRIMITIVE_TYPES;
    public static Set<Class<?>> BOXED_TYPES = Types.BOXED_TYPES;
    /**
     * A BiMap, so each boxed type pairs with exactly one primitive and the inverse lookup in
     * unwrap is well defined.
     */
    private static final BiMap<Class<?>, Class<?>> PRIMITIVES_TO_BOXED = Types.PRIMITIVE_TO_BOXED_MAP;

    /**
     * If {@code aType} is a primitive type, return the corresponding boxed type.
     * Otherwise, returns {@code aType} itself.
     */
    public static <T> Class<T> wrap(Class<T> aType) {
        Preconditions.checkNotNull("type", aType);

        // void.class also reports isPrimitive. Any primitive with no entry in the map yields null.
        if (aType.isPrimitive()) {
            return (Class<T>)PRIMITIVES_TO_BOXED.get(aType);
        }

        return aType;
    }

    /**
     * If {@code aType} is a primitive type, returns {@code aType} itself.
     * Otherwise, returns the primitive type corresponding to the boxed {@code aType}, or {@code null} if there is none.
     */
    public static <T> Class<T> unwrap(Class<T> aType) {
        Preconditions.checkNotNull("type", aType);

        if (aType.isPrimitive()) {
            return aType;
        }

        // The inverse maps a boxed type back to its primitive. Any other class, such as String,
        // yields null.
        return (Class<T>)PRIMITIVES_TO_BOXED.inverse().get(aType);
    }
}

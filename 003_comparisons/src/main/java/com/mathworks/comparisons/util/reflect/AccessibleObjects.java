/*
 * Reads the value of a field, looked up by name on an object's runtime class, through a helper in
 * the serialization package that applies a callback with access to that field. Lookup happens
 * first, so a missing field fails before any access change.
 */
package com.mathworks.comparisons.util.reflect;

import com.google.common.base.Function;
import com.mathworks.comparisons.util.ExceptionUtils;
import com.mathworks.comparisons.util.Preconditions;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public class AccessibleObjects {
    private AccessibleObjects() { }
    
    public static <T> T getField(final Object object, String fieldName) throws ReflectiveOperationException {
        Preconditions.checkNotNull("object", object);
        Preconditions.checkNotNull("fieldName", fieldName);

        // getDeclaredField searches only the exact runtime class, not its superclasses or
        // interfaces, and throws NoSuchFieldException when the name is absent there.
        final Field field = object.getClass().getDeclaredField(fieldName);
        return com.mathworks.comparisons.serialization.internal.AccessibleObjects.applyWithAccess(new Function<AccessibleObject, T>() {
            @Override public T apply(AccessibleObject input) {
                try {
                    // The cast is unchecked, so a type mismatch shows up only as a
                    // ClassCastException where the caller assigns the result.
                    return (T)field.get(object);
                } catch (ReflectiveOperationException e) {
                    // The checked exception cannot leave apply, so it is handed to
                    // ExceptionUtils.rethrow and the following return exists only to satisfy the
                    // compiler.
                    ExceptionUtils.rethrow(e);
                    return null;
                }
            }
        }, field);
    }
}

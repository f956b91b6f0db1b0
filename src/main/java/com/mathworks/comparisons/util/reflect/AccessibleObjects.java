package com.mathworks.comparisons.util.reflect;

import com.google.common.base.Function;
import com.mathworks.comparisons.util.ExceptionUtils;
import com.mathworks.comparisons.util.Preconditions;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Contains reflective utility functions.
 */
public class AccessibleObjects {

    private AccessibleObjects() {
        // This should never be instantiated
    }

    /**
     * A convenient delegate for {@link #invoke(Function, AccessibleObject)} to read field values.
     *
     * @param <T> the type of the requested field
     * @param object the Object the underlying field is accessed from
     * @param fieldName the name of the field to return
     * @return any Object containing the value of the field
     * @throws ReflectiveOperationException if the field cannot be retrieved
     */
    @SuppressWarnings("unchecked")
    public static <T> T getField(Object object, String fieldName) throws ReflectiveOperationException {
        Preconditions.checkNotNull("object", object);
        Preconditions.checkNotNull("fieldName", fieldName);

        // Get the declared field
        final Field field = object.getClass().getDeclaredField(fieldName);

        // getDeclaredField searches only the runtime class of the object, not its superclasses, so
        // inherited fields give NoSuchFieldException. The read runs inside invoke so private
        // fields are made readable first and restored afterwards.
        return AccessibleObjects.invoke(new Function<AccessibleObject, T>() {
            @Override
            public T apply(AccessibleObject obj) {
                try {
                    return (T) field.get(object);
                } catch (ReflectiveOperationException ex) {
                    // Function.apply cannot declare checked exceptions, so the exception is
                    // rethrown from here. The return below exists only because the method must
                    // return a value.
                    ExceptionUtils.rethrow(ex);
                    // unreachable
                    return null;
                }
            }
        }, field);
    }

    /**
     * A convenient delegate for {@link #invoke(Function, AccessibleObject)} to invoke methods on an
     * object.
     *
     * @param method the Method to be invoked.
     * @param obj the Object whose {@code method} will be invoked.
     * @param arguments the arguments used for the method call.
     * @return any Object that was return by the {@code method}
     */
    public static <R> R invoke(final Method method, final Object obj, final Object... arguments) {
        return invoke(new Function<Method, R>() {
            @Override
            public R apply(Method m) {
                try {
                    @SuppressWarnings("unchecked")
                    final R result = (R) m.invoke(obj, arguments);
                    return result;
                } catch (ReflectiveOperationException ex) {
                    // Reflective failures become unchecked here. This includes
                    // InvocationTargetException, which wraps any exception thrown by the invoked
                    // method.
                    throw new RuntimeException(ex);
                }
            }
        }, method);
    }

    /**
     * This method uses the interface {@link Function} to perform any action on an {@link AccessibleObject} that
     * is accessible. As {@link AccessibleObject} is the super class of {@link Field}, {@link Method} or a {@link
     * Constructor} and used internally by the frameworks accessibility API. If {@code AccessibleObject} is not
     * accessible it will be set accessible before the {@code task} object is invoked. This method ensures that
     * any {@link AccessibleObject accessible object} is, after the return, reset to its original accessibility
     * state.
     *
     * @param task the {@link Function task} to be performed
     * @param accessibleObj the accessible object to be used
     * @return the result of the task
     */
    public static <T extends AccessibleObject, R> R invoke(Function<T, R> task, T accessibleObj) {
        Preconditions.checkNotNull("task", task);
        Preconditions.checkNotNull("accessibleObj", accessibleObj);

        // Only an object that was not accessible is reset, so one that was already accessible
        // stays that way. The finally block resets it even when the task throws.
        boolean reset = !accessibleObj.isAccessible();
        try {
            if (reset) {
                accessibleObj.setAccessible(true);
            }
            return task.apply(accessibleObj);

        } finally {
            if (reset) {
                accessibleObj.setAccessible(false);
            }
        }
    }

}

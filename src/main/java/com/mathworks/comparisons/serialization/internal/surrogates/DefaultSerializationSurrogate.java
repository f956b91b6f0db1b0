package com.mathworks.comparisons.serialization.internal.surrogates;

import com.google.common.base.Function;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.serialization.annotations.NotSerialized;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.serialization.resources.SerializationResources;
import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.comparisons.util.reflect.AccessibleObjects;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * The surrogate used to (de-)serialize types annotated with {@link Serializable}.
 *
 * <br/><b><i>This is an internal only API class.</i></b>
 */
final class DefaultSerializationSurrogate implements SerializationSurrogate {
    /**
     * {@inheritDoc}
     */
    @Override
    public void getObjectData(final Object object, final SerializationInfo info) {
        try {
            // The fields come from the recorded object type rather than object.getClass().
            // createObject instead uses the class of the new instance.
            populateMemberInfos(object, getSerializableMembers(info.getObjectType()), info);
        }
        catch (SecurityException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object createObject(final SerializationInfo info) {
        try {
            final Object object = instantiate(info.getObjectType());
            // Each field is looked up by name, so the order from getDeclaredFields, which is
            // unspecified, does not matter.
            setInstanceFields(object, getSerializableMembers(object.getClass()), info);
            return object;
        }
        catch (SecurityException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Gets all non-static members of a type labeled with {@link Serializable}
     * that are not marked with {@link NotSerialized}.
     *
     * @param type The type to inspect.
     * @return The fields for the type.
     */
    private static Field[] getSerializableMembers(final Class<?> type) {
        Preconditions.checkNotNull("type", type);

        // Interfaces contribute no fields and need no annotation.
        if (type.isInterface()) {
            return NO_FIELDS;
        }

        if (!type.isAnnotationPresent(Serializable.class)) {
            onNonSerializableType(type);
        }

        final Class<?> superclass = type.getSuperclass();
        // The recursive call requires every superclass other than Object to be annotated and to
        // have no serializable fields. For example, if B extends A and A is not annotated, B fails
        // with the not_serializable message for A. Only the type's own declared fields are
        // written.
        if (null != superclass && Object.class != superclass && 0 != (getSerializableMembers(superclass)).length) {
            onInheritedState(type);
        }

        final Field[] declaredFields = type.getDeclaredFields();
        final int length = declaredFields.length;
        Field[] instanceFields = new Field[declaredFields.length];
        int index = 0;

        for (int i = 0; i < length; i++) {
            // NotSerialized is checked before the final check, so a final field can be kept out by
            // annotation. Static fields are always skipped.
            if (!declaredFields[i].isAnnotationPresent(NotSerialized.class)) {
                final int modifiers = declaredFields[i].getModifiers();

                if (!Modifier.isStatic(modifiers)) {
                    // Both reading and writing go through this method, so a single final instance
                    // field makes the type fail in both directions.
                    if (Modifier.isFinal(modifiers)) {
                        onFinalField(type, declaredFields[i]);
                    }

                    instanceFields[index++] = declaredFields[i];
                }
            }
        }

        // The array is trimmed to the fields that were kept. For example, 5 declared fields with 2
        // static leave an array of 3.
        instanceFields = Arrays.copyOf(instanceFields, index);

        return instanceFields;
    }

    /**
     * Populates the serialization info instance for all the fields passed in.
     *
     * @param obj The object containing the field values to output.
     * @param fields The fields to inspect.
     * @param serializationInfo The info to populate.
     */
    private static void populateMemberInfos(final Object obj, final Field[] fields, final SerializationInfo serializationInfo) {
        for (Field field : fields) {
            final Object value = AccessibleObjects.invoke(new Function<Field, Object>() {
                @Override
                public Object apply(final Field field) {
                    try {
                        return field.get(obj);
                    }
                    catch (ReflectiveOperationException e) {
                        throw new SerializationException(e);
                    }
                }
            }, field);

            // The field's declared type is recorded, not the runtime type of the value.
            serializationInfo.addValue(field.getName(), value, field.getType());
        }
    }

    /**
     * Sets the instance fields on an object.
     *
     * @param obj The instance to set the fields on.
     * @param fields The declared fields on the instance.
     * @param info The serialization info read.
     */
    private void setInstanceFields(final Object obj, final Field[] fields, final SerializationInfo info) {
        for (final Field field : fields) {
            final Object value = info.getValue(field.getName(), field.getType());
            AccessibleObjects.invoke(new Function<Field, Object>() {
                @Override
                public Object apply(final Field field) {
                    try {
                        field.set(obj, value);
                    }
                    catch (ReflectiveOperationException e) {
                        throw new SerializationException(e);
                    }
                    return null;
                }
            }, field);
        }
    }

    private Object instantiate(final Class<?> type) {
        try {
            // A no-argument constructor of any visibility is required. Values it assigns are then
            // overwritten by setInstanceFields.
            final Constructor<?> constructor = type.getDeclaredConstructor();
            return AccessibleObjects.invoke(new Function<Constructor<?>, Object>() {
                @Override
                public Object apply(final Constructor<?> constructor) {
                    try {
                        return constructor.newInstance();
                    }
                    catch (ReflectiveOperationException e) {
                        throw new SerializationException(e);
                    }
                }
            }, constructor);
        }
        catch (NoSuchMethodException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Throws an exception as the type is not labeled with {@link Serializable}.
     */
    private static void onNonSerializableType(final Class<?> type) {
        throw new SerializationException(SerializationResources.getString("formatter.serialize.not_serializable", type.getName()));
    }

    /**
     * Throw an exception as we don't currently support serialization
     * of a type with a non-empty state from a super class.
     */
    private static void onInheritedState(final Class<?> type) {
        throw new SerializationException(SerializationResources.getString("formatter.serialize.inheritance_not_supported",
                                                   type.getName()));
    }

    private static void onFinalField(final Class<?> type, final Field field) {
        throw new SerializationException(SerializationResources.getString("formatter.serialize.final_field",
                                                   type.getName(),
                                                   field.getName()));
    }

    /**
     * This empty array is shared as the result for interfaces.
     */
    private static final Field[] NO_FIELDS = new Field[0];
}

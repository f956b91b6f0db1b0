/*
 * Serializes classes annotated with Serializable by reflection. Each declared non-static field
 * that lacks NotSerialized is copied into the SerializationInfo under its name and declared type,
 * and is later read back the same way. Both directions build their field list with
 * getSerializableMembers, so writing and reading always agree on which fields take part. Reading
 * creates the object through its no-argument constructor and then assigns the fields. A type is
 * rejected with SerializationException if it lacks the annotation, inherits serializable state or
 * has a serialized final field; an interface yields no fields.
 */
package com.mathworks.comparisons.serialization.internal.surrogates;

import com.google.common.base.Function;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.serialization.annotations.NotSerialized;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.serialization.internal.AccessibleObjects;
import com.mathworks.comparisons.serialization.resources.SerializationResources;
import com.mathworks.comparisons.util.Preconditions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Default serialization surrogate.  It always works when the class is annotated with {@link Serializable}
 * annotation.
 * 
 * @see Serializable
 */
final class DefaultSerializationSurrogate implements SerializationSurrogate
{
    @Override
    public void getObjectData(Object aInstance, SerializationInfo aSerInfo)
    {
        try {
            // The field list comes from the type the info was created for, not from
            // aInstance.getClass().
            Class<?> type = aSerInfo.getObjectType();
            Field[] serializable = getSerializableMembers(type);
            populateMemberInfos(aInstance, serializable, aSerInfo);
        } catch (SecurityException se) {
            // Reflection's SecurityException is wrapped, so callers only ever see
            // SerializationException.
            throw new SerializationException(se);
        }
    }

    @Override
    public Object createObject(SerializationInfo aSerInfo)
    {
        try {
            Object result = instantiate(aSerInfo.getObjectType());
            // result.getClass() equals the requested type, because instantiate calls that type's
            // own constructor.
            Field[] serializable = getSerializableMembers(result.getClass());
            setInstanceFields(result, serializable, aSerInfo);
            return result;
        } catch (SecurityException se) {
            throw new SerializationException(se);
        }
    }

    private static Field[] getSerializableMembers(Class<?> aType)
    {
        Preconditions.checkNotNull("type", aType);
        // Writing an interface-typed value therefore produces no members. Reading one still fails
        // in instantiate, because an interface has no constructor.
        if (aType.isInterface())
            return NO_FIELDS;

        // The annotation check runs before the superclass check, so an unannotated type fails with
        // the not-serializable message.
        if (!aType.isAnnotationPresent(Serializable.class))
            onNonSerializableType(aType);
        Class<?> superClass = aType.getSuperclass();
        if(null != superClass)
        {
            // The recursion walks every ancestor below Object. Each one must itself be annotated
            // and contribute no serializable fields. For example, B extends A, where A has one
            // serialized int field: A yields length 1, so B is rejected as inheriting state.
            if(Object.class != superClass && 0 != getSerializableMembers(superClass).length)
                onInheritedState(aType);
        }

        Field[] members = aType.getDeclaredFields();
        int len = members.length;
        // The array is sized for the case where every field qualifies and is trimmed after the
        // loop.
        Field[] result = new Field[len]; 
        int finalIndex = 0;
        for(int i=0; i<len; ++i)
        {
            if(!members[i].isAnnotationPresent(NotSerialized.class))
            {
                int modifiers = members[i].getModifiers();
                if(!Modifier.isStatic(modifiers))
                {
                    // A final field cannot safely be reassigned on read, so it is rejected here.
                    // It must be marked NotSerialized, or be static, to be skipped.
                    if(Modifier.isFinal(modifiers))
                        onFinalField(aType, members[i]);
                    result[finalIndex++] = members[i];
                }
            }
        }
        // For example, 5 declared fields of which 2 are static leave finalIndex at 3, so the
        // result has length 3.
        result = Arrays.copyOf(result, finalIndex);
        return result;
    }

    private static void populateMemberInfos(final Object aInstance,
            Field[] aSerializable, SerializationInfo aInfo)
    {
        for(final Field member: aSerializable)
        {
            Object value = AccessibleObjects.applyWithAccess(new Function<Field, Object>()
                    {
                @Override
                public Object apply(Field aTarget)
                {
                    try {
                        // Field.get boxes primitive values, so an int field is stored as an
                        // Integer.
                        return aTarget.get(aInstance);
                    } catch (ReflectiveOperationException e) {
                        throw new SerializationException(e);
                    }
                }
                    }, member);
            // The declared type is recorded rather than the value's runtime class. For example, a
            // field declared Object that holds a String is recorded with type Object.
            aInfo.addValue(member.getName(), value, member.getType());//TODO - revisit - do we really need declared type
        }
    }

    private void setInstanceFields(final Object aInstance, Field[] aSerializable,
            SerializationInfo aInfo)
    {
        for(final Field field: aSerializable)
        {
            // The lookup uses the same name and declared type that populateMemberInfos used when
            // writing.
            final Object value = aInfo.getValue(field.getName(), field.getType());
            AccessibleObjects.applyWithAccess(new Function<Field, Object>()
                    {
                @Override
                public Object apply(Field aTarget)
                {
                    try {
                        aTarget.set(aInstance, value);
                    } catch (ReflectiveOperationException e) {
                        throw new SerializationException(e);
                    }
                    return null;
                }
                    }, field);
        }
    }

    private Object instantiate(final Class<?> aType)
    {
        try {
            // Only the no-argument constructor is used; its absence becomes a
            // SerializationException.
            Constructor<?> constructor = aType.getDeclaredConstructor();
            return AccessibleObjects.applyWithAccess(new Function<Constructor<?>, Object>()
                    {
                @Override
                public Object apply(Constructor<?> aTarget)
                {
                    try {
                        return aTarget.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new SerializationException(e);
                    }
                }
                    }, constructor);
        } catch (NoSuchMethodException e) {
            throw new SerializationException(e);
        }
    }

    private static void onNonSerializableType(Class<?> aType)
    {
        throw new SerializationException(SerializationResources.getString(NOT_SERIALIZABLE_KEY, aType.getName()));
    }
    
    private static void onInheritedState(Class<?> aType)
    {
        throw new SerializationException(SerializationResources.getString(INHERITANCE_KEY, aType.getName()));
    }

    private static void onFinalField(Class<?> aType, Field aField)
    {
        throw new SerializationException(SerializationResources.getString(FINAL_FIELD_KEY, aType.getName(), aField.getName()));
    }

    /**
     * The shared empty result returned for interfaces.
     */
    private static final Field[] NO_FIELDS = new Field[0];
    /**
     * Resource keys for the messages of the three rule violations.
     */
    private static final String NOT_SERIALIZABLE_KEY = "formatter.serialize.not_serializable";
    private static final String INHERITANCE_KEY = "formatter.serialize.inheritance_not_supported";
    private static final String FINAL_FIELD_KEY = "formatter.serialize.final_field";
}

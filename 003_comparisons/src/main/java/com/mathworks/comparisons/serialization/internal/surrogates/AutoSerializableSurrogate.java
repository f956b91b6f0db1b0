/*
 * Plugs types that implement AutoSerializable into the surrogate mechanism. On write, the instance
 * fills the SerializationInfo itself. On read, the type recorded in the info is first initialized
 * and then rebuilt through its own constructor that takes a single SerializationInfo. That
 * constructor is called via AccessibleObjects.applyWithAccess, and a missing constructor or a
 * failed call surfaces as SerializationException.
 */
package com.mathworks.comparisons.serialization.internal.surrogates;

import com.google.common.base.Function;
import com.google.common.reflect.Reflection;
import com.mathworks.comparisons.serialization.AutoSerializable;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.serialization.internal.AccessibleObjects;

import java.lang.reflect.Constructor;

class AutoSerializableSurrogate implements SerializationSurrogate
{
    @Override
    public void getObjectData(Object aInstance, SerializationInfo aSerInfo)
    {
        // The cast throws ClassCastException if a non-AutoSerializable instance reaches this
        // surrogate; the object then writes its own members into the info.
        AutoSerializable serializable = (AutoSerializable)aInstance;
        serializable.getObjectData(aSerInfo);
    }
    
    @Override
    public Object createObject(final SerializationInfo info)
    {
        final Class<?> type = info.getObjectType();
        // Guava's Reflection.initialize runs the class's static initializers before its
        // constructor is looked up and called.
        Reflection.initialize(type);
        // getSerializableConstructor throws instead of returning null when the type lacks the
        // special constructor.
        Constructor<AutoSerializable> serializableConstructor = getSerializableConstructor((Class<? extends AutoSerializable>) type);
        return AccessibleObjects.applyWithAccess(new Function<Constructor<AutoSerializable>, AutoSerializable>() {

            @Override
            public AutoSerializable apply(Constructor<AutoSerializable> aTarget)
            {
                try {
                    // The same info given to createObject goes to the constructor, which reads
                    // back the values its getObjectData wrote.
                    return aTarget.newInstance(info);
                } catch (ReflectiveOperationException e) {
                    onInstantiationFailed(type, e);
                    // Never reached, because onInstantiationFailed always throws; the return only
                    // satisfies the compiler.
                    return null;
                }
            }
        }, serializableConstructor);
    }
    
    private Constructor<AutoSerializable> getSerializableConstructor(Class<? extends AutoSerializable> aType)
    {
        try {
            // getDeclaredConstructor matches a constructor declared on this exact class at any
            // visibility, but not one inherited from a superclass.
            return (Constructor<AutoSerializable>) aType.getDeclaredConstructor(SerializationInfo.class);
        } catch (NoSuchMethodException e) {
            onSpecialConstructorMissing(aType);
        }
        // Never reached, since onSpecialConstructorMissing always throws.
        return null;
    }
    
    private static void onSpecialConstructorMissing(Class<?> aClazz)
    {
        throw new SerializationException(String.format("%s does not have a special constructor", aClazz.getName()));
    }
    
    private static void onInstantiationFailed(Class<?> aType, Exception aException)
    {
        throw new SerializationException(String.format("Failed to de-serialize AutoSerializable type: %s", aType), aException);
    }
}

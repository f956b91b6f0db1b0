package com.mathworks.comparisons.serialization.internal.surrogates;

import com.google.common.base.Function;
import com.google.common.reflect.Reflection;
import com.mathworks.comparisons.serialization.AutoSerializable;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.util.reflect.AccessibleObjects;

import java.lang.reflect.Constructor;

/**
 * The surrogate used to (de-)serialize {@link AutoSerializable}.
 *
 * <br/><b><i>This is an internal only API class.</i></b>
 */
class AutoSerializableSurrogate implements SerializationSurrogate {
    /**
     * {@inheritDoc}
     */
    @Override
    public void getObjectData(final Object object, final SerializationInfo info) {
        final AutoSerializable serializable = (AutoSerializable) object;
        serializable.getObjectData(info);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object createObject(final SerializationInfo info) {
        final Class type = info.getObjectType();
        // This forces the class's static initialisation before its constructor is looked up and
        // called.
        Reflection.initialize(type);

        // The type must declare a constructor that takes exactly one SerializationInfo. It may
        // have any visibility, because the lookup uses getDeclaredConstructor.
        final Constructor serializableConstructor = getSerializableConstructor(type);
        return AccessibleObjects.invoke(new Function<Constructor<AutoSerializable>, AutoSerializable>() {
            @Override
            public AutoSerializable apply(final Constructor<AutoSerializable> constructor) {
                try {
                    return constructor.newInstance(info);
                }
                catch (ReflectiveOperationException e) {
                    // onInstantiationFailed always throws, so this return is never reached.
                    // Exceptions thrown inside the constructor body end up here as well.
                    onInstantiationFailed(type, e);
                    return null;
                }
            }
        }, serializableConstructor);
    }

    /**
     * Retrieves the special serialization constructor.
     *
     * @param cls The class type to inspect.
     * @return The constructor.
     * @throws SerializationException If the type does not have the special constructor defined.
     */
    private Constructor<AutoSerializable> getSerializableConstructor(final Class<? extends AutoSerializable> cls) {
        try {
            return (Constructor<AutoSerializable>) cls.getDeclaredConstructor(SerializationInfo.class);
        }
        catch (NoSuchMethodException e) {
            // onSpecialConstructorMissing always throws, so null is never returned.
            onSpecialConstructorMissing(cls);
            return null;
        }
    }


    /**
     * Throws an exception reporting that the type lacks the special
     * serialization constructor.
     */
    private static void onSpecialConstructorMissing(final Class<?> cls) {
        throw new SerializationException(String.format("%s does not have a special constructor", cls.getName()));
    }

    private static void onInstantiationFailed(final Class<?> cls, final Exception e) {
        throw new SerializationException(String.format("Failed to de-serialize AutoSerializable type: %s", cls), e);
    }
}

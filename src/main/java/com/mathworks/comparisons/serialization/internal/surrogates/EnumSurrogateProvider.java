/*
 * Gives every enum type one shared surrogate. A constant is stored by its name under the single
 * key "Value" and restored with Enum.valueOf on the type recorded in the info. Renaming a constant
 * therefore stops data written under the old name from being read.
 */
package com.mathworks.comparisons.serialization.internal.surrogates;

import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.serialization.SurrogateProvider;

public class EnumSurrogateProvider implements SurrogateProvider
{
    /**
     * A single instance serves all enum types, because the concrete type is always taken from the
     * info.
     */
    private SerializationSurrogate fSurrogate;

    public EnumSurrogateProvider()
    {
        fSurrogate = new EnumSerializationSurrogate<>();
    }

    @Override
    public boolean appliesTo(Class<?> aType)
    {
        // Class.isEnum is false for the anonymous class of a constant that has its own body, so
        // the runtime class of such a value is not matched here.
        return aType.isEnum();
    }

    @Override
    public SerializationSurrogate getSurrogate(Class<?> aType)
    {
        return fSurrogate;
    }
    
    /**
     * Surrogate for enums.
     * <p>
     * The {@link java.lang.Enum#name()} as invoked in
     * {@link com.mathworks.comparisons.serialization.SerializationSurrogate#getObjectData(java.lang.Object, com.mathworks.comparisons.serialization.SerializationInfo) getObjectData}
     * returns the <b>constant's</b> name, not the enum type name!
     * 
     * @param <T> enum type
     */
    private static class EnumSerializationSurrogate<T extends Enum<T>> implements SerializationSurrogate
    {
        @Override
        @SuppressWarnings("unchecked")
        public void getObjectData(Object aInstance, SerializationInfo aSerInfo)
        {
            T instance = (T)aInstance;
            // name() is used rather than toString(), so overriding toString does not change what
            // is stored.
            String str = instance.name();
            aSerInfo.addValue(VALUE_KEY, str);
        }
        
        private static final String VALUE_KEY = "Value";

        @Override
        public Object createObject(SerializationInfo aSerInfo)
        {
            try {
                String str = aSerInfo.getString(VALUE_KEY);
                // The raw Class cast lets valueOf accept a Class<?>. An unknown name gives
                // IllegalArgumentException and a null name gives NullPointerException; both are
                // caught below.
                return Enum.valueOf((Class) aSerInfo.getObjectType(), str);
           } catch (RuntimeException e) {
                 throw new SerializationException("Failed to instantiate enum type " + aSerInfo.getObjectType().getName(), e);
            }
        }
    }

}

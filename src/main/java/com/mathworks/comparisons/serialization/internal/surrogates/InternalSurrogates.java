/*
 * Extends a caller's surrogate selector with three built-in providers: one for annotated classes
 * and interfaces, one for enums and one for AutoSerializable types. All three combined selectors
 * come from this single method.
 */
package com.mathworks.comparisons.serialization.internal.surrogates;

import com.mathworks.comparisons.serialization.AutoSerializable;
import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.serialization.SurrogateProvider;
import com.mathworks.comparisons.serialization.SurrogateSelector;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.serialization.util.Selectors;

public class InternalSurrogates
{
    public static SurrogateSelector addInternalSurrogates(SurrogateSelector aSelector)
    {
        // The caller's selector is passed to Selectors.combine first, ahead of the three built-in
        // providers.
        return Selectors.combine(aSelector, SurrogateSelector.of(new DefaultSerializationSurrogateProvider(),
                new EnumSurrogateProvider(), new AutoSerializableSurrogateProvider()));
    }

    private static class DefaultSerializationSurrogateProvider implements SurrogateProvider
    {

        private final SerializationSurrogate fDefaultSurrogate = new DefaultSerializationSurrogate();

        @Override
        public boolean appliesTo(Class<?> aType)
        {
            // Enums are excluded so that an annotated enum is handled by EnumSurrogateProvider.
            // Interfaces are accepted whether or not they are annotated.
            return (aType.isAnnotationPresent(Serializable.class) && !aType.isEnum())
                    || aType.isInterface();
        }

        @Override
        public SerializationSurrogate getSurrogate(Class<?> aType)
        {
            return fDefaultSurrogate;
        }
    }

    private static class AutoSerializableSurrogateProvider implements SurrogateProvider
    {
        private final SerializationSurrogate fAutoSerializableSurrogate = new AutoSerializableSurrogate();

        @Override
        public boolean appliesTo(Class<?> aType)
        {
            // isAssignableFrom is true for AutoSerializable itself and for every class or
            // interface that extends or implements it.
            return AutoSerializable.class.isAssignableFrom(aType);
        }

        @Override
        public SerializationSurrogate getSurrogate(Class<?> aType)
        {
            return fAutoSerializableSurrogate;
        }
    }
}

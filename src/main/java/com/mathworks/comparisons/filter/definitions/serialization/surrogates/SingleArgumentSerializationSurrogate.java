/*
 * Writes a filter definition that wraps one argument definition under the key Argument. It
 * rebuilds the definition by reflection through the target type's public constructor that takes a
 * single FilterDefinition.
 */
package com.mathworks.comparisons.filter.definitions.serialization.surrogates;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.SingleArgumentFilterDefinition;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;

import java.lang.reflect.Constructor;

public class SingleArgumentSerializationSurrogate<T extends SingleArgumentFilterDefinition> implements SerializationSurrogate {

    private static final String ARGUMENT = "Argument"; ////$NON-NLS-1$

    public void getObjectData(Object obj, SerializationInfo info) {
        info.addValue(ARGUMENT, ((SingleArgumentFilterDefinition) obj).getArgument(), FilterDefinition.class);
    }

    @SuppressWarnings("unchecked")
    public Object createObject(SerializationInfo info) {
        try {
            // The concrete type must declare a public constructor taking one FilterDefinition. The
            // value read from the info is passed to it without a null check.
            Constructor<T> ctor = (Constructor<T>) info.getObjectType().getConstructor(FilterDefinition.class);
            FilterDefinition argument = info.getValue(ARGUMENT, FilterDefinition.class);
            return ctor.newInstance(argument);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are wrapped as the cause of a SerializationException. These
            // include a missing constructor, an abstract type, and a constructor that throws.
            throw new SerializationException(e);
        }
    }

}

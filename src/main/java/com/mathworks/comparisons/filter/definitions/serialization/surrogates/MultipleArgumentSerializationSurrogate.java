/*
 * Writes and rebuilds filter definitions that hold a collection of argument definitions.
 * getObjectData stores the arguments as one FilterDefinition array under the key Arguments.
 * createObject reads that array back, finds by reflection the public constructor of the recorded
 * object type that takes a Collection, and passes it the arguments as a list.
 */
package com.mathworks.comparisons.filter.definitions.serialization.surrogates;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.MultipleArgumentFilterDefinition;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collection;

public final class MultipleArgumentSerializationSurrogate<T extends MultipleArgumentFilterDefinition> implements SerializationSurrogate {

    /**
     * This zero-length array is given to toArray only to fix the element type. toArray allocates
     * an array of the right size when the collection is not empty.
     */
    private static final FilterDefinition[] EMPTY_ARRAY = new FilterDefinition[0];
    private static final String ARGUMENTS_KEY = "Arguments"; ////$NON-NLS-1$

    public void getObjectData(Object obj, SerializationInfo info) {
        Collection<FilterDefinition> arguments = ((MultipleArgumentFilterDefinition) obj).getArguments();
        info.addValue(ARGUMENTS_KEY, arguments.toArray(EMPTY_ARRAY), FilterDefinition[].class);
    }

    @SuppressWarnings("unchecked")
    public Object createObject(SerializationInfo info) {
        try {
            // The concrete type must declare a public constructor with a single Collection
            // parameter. Otherwise getConstructor throws NoSuchMethodException, which the catch
            // below turns into a SerializationException.
            Constructor<T> ctor = (Constructor<T>) info.getObjectType().getConstructor(Collection.class);
            FilterDefinition[] arguments = info.getValue(ARGUMENTS_KEY, FilterDefinition[].class);
            // A missing Arguments entry is rejected here. An empty array is accepted and yields an
            // empty list.
            if (null == arguments) {
                throw new SerializationException("No filter arguments in stream"); ////$NON-NLS-1$
            }
            return ctor.newInstance(Arrays.asList(arguments));
        } catch (ReflectiveOperationException e) {
            throw new SerializationException(
                    "Failed to deserialize " + MultipleArgumentFilterDefinition.class.getName(), e); ////$NON-NLS-1$
        }
    }

}

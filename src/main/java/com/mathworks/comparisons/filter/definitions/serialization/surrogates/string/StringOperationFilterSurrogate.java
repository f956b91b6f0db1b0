/*
 * Serializes a string operation filter definition as its single string to match, and rebuilds it
 * by reflection from the recorded object type.
 */
package com.mathworks.comparisons.filter.definitions.serialization.surrogates.string;

import com.mathworks.comparisons.filter.definitions.string.StringOperationFilterDefinition;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;

import java.lang.reflect.Constructor;

public class StringOperationFilterSurrogate<T extends StringOperationFilterDefinition> implements SerializationSurrogate {

    private static final String VALUE_TO_MATCH = "Value";

    @Override
    public void getObjectData(Object object, SerializationInfo info) {
        T stringOperation = (T) object;
        info.addValue(VALUE_TO_MATCH, stringOperation.getStringToMatch());
    }

    @Override
    public Object createObject(SerializationInfo info) {
        try {
            Class<T> objectType = (Class<T>) info.getObjectType();
            String valueToMatch = info.getString(VALUE_TO_MATCH);
            // The concrete type must have a public constructor that takes one String, as the
            // String-based definitions do. Any reflection failure, including a constructor that
            // throws, is rethrown as a SerializationException.
            Constructor<T> constructor = objectType.getConstructor(String.class);
            return constructor.newInstance(valueToMatch);
        } catch (ReflectiveOperationException e) {
            throw new SerializationException(e);
        }
    }

}

/*
 * Writes a UserFilter as its name under Name and its filter definition under Definition, and
 * builds a new UserFilter from those two entries.
 */
package com.mathworks.comparisons.filter.definitions.serialization.surrogates;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.serialization.UserFilter;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;

/**
 * Surrogate for {@link UserFilter} type.
 * 
 */
public class UserFilterSerializationSurrogate implements SerializationSurrogate {

    private static final String NAME_KEY = "Name"; ////$NON-NLS-1$
    private static final String DEFINITION_KEY = "Definition"; ////$NON-NLS-1$

    public void getObjectData(Object obj, SerializationInfo info) {
        UserFilter filter = (UserFilter) obj;
        info.addValue(NAME_KEY, filter.getName());
        info.addValue(DEFINITION_KEY, filter.getFilterDefinition());
    }

    /**
     * The name is read with getString and the definition as a FilterDefinition. Both go to the
     * UserFilter constructor without checks.
     */
    public Object createObject(SerializationInfo info) {
        String name = info.getString(NAME_KEY);
        FilterDefinition definition = info.getValue(DEFINITION_KEY, FilterDefinition.class);
        return new UserFilter(name, definition);
    }

}

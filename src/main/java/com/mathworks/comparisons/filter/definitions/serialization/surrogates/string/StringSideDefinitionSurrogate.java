/*
 * Serializes a side-specific string filter as two entries, its string matcher and its comparison
 * side, and builds a new definition from them. Both methods must use the same keys and declared
 * types, since createObject reads back exactly what getObjectData wrote.
 */
package com.mathworks.comparisons.filter.definitions.serialization.surrogates.string;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.filter.definitions.string.StringOperationFilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.StringSideFilterDefinition;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;

public class StringSideDefinitionSurrogate implements SerializationSurrogate {

    private static final String STRING_MATCHER_KEY = "Matcher";
    private static final String SIDE_KEY = "Side";

    @Override
    public void getObjectData(Object object, SerializationInfo info) {
        StringSideFilterDefinition stringSideFilterDefinition = (StringSideFilterDefinition) object;
        // The matcher is recorded with the declared type StringOperationFilterDefinition and read
        // back with that same type, whichever subclass it is.
        info.addValue(STRING_MATCHER_KEY, stringSideFilterDefinition.getStringMatcher(), StringOperationFilterDefinition.class);
        info.addValue(SIDE_KEY, stringSideFilterDefinition.getSide(), ComparisonSide.class);
    }

    @Override
    public Object createObject(SerializationInfo info) {
        StringOperationFilterDefinition stringOperationFilterDefinition = info.getValue(STRING_MATCHER_KEY, StringOperationFilterDefinition.class);
        ComparisonSide side = info.getValue(SIDE_KEY, ComparisonSide.class);
        return new StringSideFilterDefinition(stringOperationFilterDefinition, side);
    }

}

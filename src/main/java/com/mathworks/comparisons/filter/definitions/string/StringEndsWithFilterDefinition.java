/*
 * String filter definition with the ID "StringEndsWith", whose display name is read from the
 * filters resource bundle under the ends-with key.
 */
package com.mathworks.comparisons.filter.definitions.string;

import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public final class StringEndsWithFilterDefinition extends StringOperationFilterDefinition {

    public StringEndsWithFilterDefinition(final String stringToMatch) {
        super(stringToMatch, "StringEndsWith", "filter.compare.type.ends_with");
    }

}

/*
 * String filter definition with the ID "StringIs", whose display name is read from the filters
 * resource bundle under the "is" key.
 */
package com.mathworks.comparisons.filter.definitions.string;

import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public final class StringIsFilterDefinition extends StringOperationFilterDefinition {

    public StringIsFilterDefinition(final String stringToMatch) {
        super(stringToMatch, "StringIs", "filter.compare.type.is");
    }

}

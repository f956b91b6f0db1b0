/*
 * String filter definition with the ID "StringContains", whose display name is read from the
 * filters resource bundle under the contains key.
 */
package com.mathworks.comparisons.filter.definitions.string;

import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public final class StringContainsFilterDefinition extends StringOperationFilterDefinition {

    public StringContainsFilterDefinition(final String stringToMatch) {
        super(stringToMatch, "StringContains", "filter.compare.type.contains");
    }

}

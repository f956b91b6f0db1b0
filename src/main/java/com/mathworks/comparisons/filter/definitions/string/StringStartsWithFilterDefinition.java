package com.mathworks.comparisons.filter.definitions.string;

import com.mathworks.comparisons.serialization.annotations.Serializable;

/**
 * StringMatchingFilters maps this class to a filter that includes non-null strings starting with
 * the match text.
 */
@Serializable
public final class StringStartsWithFilterDefinition extends StringOperationFilterDefinition {

    public StringStartsWithFilterDefinition(final String stringToMatch) {
        super(stringToMatch, "StringStartsWith", "filter.compare.type.starts_with");
    }

}

/*
 * Pairs a string operation definition with an optional comparison side. The one-argument
 * constructor leaves the side null.
 */
package com.mathworks.comparisons.filter.definitions.string;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.filter.definitions.IDBackedFilterDefinition;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public class StringSideFilterDefinition extends IDBackedFilterDefinition {

    /**
     * The ID and the name are constants, so every instance reports the same ID whatever its
     * matcher and side.
     */
    private static final String ID = "StringSideFilterDefinition";
    private static final String NAME = ID;

    private final StringOperationFilterDefinition fStringMatcher;
    private final ComparisonSide fSide;

    public StringSideFilterDefinition(StringOperationFilterDefinition stringMatcher) { this(stringMatcher, null); }

    public StringSideFilterDefinition(StringOperationFilterDefinition stringMatcher, ComparisonSide side) {
        super(ID, NAME);
        fStringMatcher = stringMatcher;
        fSide = side;
    }

    public StringOperationFilterDefinition getStringMatcher() { return fStringMatcher; }

    public ComparisonSide getSide() { return fSide; }

    @Override
    public String toString() {
        // The matcher appears through its own toString, which returns its resource-bundle name
        // rather than the string to match.
        return "StringSideFilterDefinition{" +
                "fStringMatcher=" + fStringMatcher +
                ", fSide=" + fSide +
                '}';
    }
}

/*
 * Serializable pairing of a display name with a required filter definition; the one-argument form
 * takes the name from the definition.
 */
package com.mathworks.comparisons.filter.definitions.serialization;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Preconditions;

@Serializable
public final class UserFilter {

    private final String fName;
    private final FilterDefinition fFilterDefinition;

    public UserFilter(FilterDefinition filterDefinition) {
        // The null check runs before getName, so a null definition fails the precondition instead
        // of being dereferenced.
        this( Preconditions.checkNotNull( "definition", filterDefinition ).getName(), filterDefinition );
    }

    public UserFilter(String name, FilterDefinition filterDefinition) {
        // The name is stored unchecked and may be null.
        fName = name;
        fFilterDefinition = Preconditions.checkNotNull( "definition", filterDefinition );
    }

    public String getName() {
        return fName;
    }

    public FilterDefinition getFilterDefinition() {
        return fFilterDefinition;
    }
}

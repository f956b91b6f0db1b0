/*
 * Serializable holder for user filters and the comparison type description, the root object the
 * XML serializer writes and reads.
 */
package com.mathworks.comparisons.filter.definitions.serialization;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.serialization.annotations.Serializable;

import java.util.ArrayList;
import java.util.Collection;

@Serializable
public final class UserFiltersStore {

    private final Collection<FilterDefinition> fUserFilters;
    private final String fComparisonTypeDescription;

    public UserFiltersStore(Collection<FilterDefinition> userFilters, String comparisonTypeDescription) {
        // The collection is stored as given, not copied.
        fUserFilters = userFilters;
        fComparisonTypeDescription = comparisonTypeDescription;
    }

    public Collection<FilterDefinition> getUserFilters() {
        // Each call returns a new list, so changes to it leave the stored collection untouched.
        return new ArrayList<>( fUserFilters );
    }

    public String getComparisonType() {
        return fComparisonTypeDescription;
    }
}

/*
 * An abstract base for change-type filter definitions that keeps the ID, the name and the ID-based
 * equality of IDBackedFilterDefinition, but prints as its display name.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public abstract class ChangeTypeFilterDefinition extends IDBackedFilterDefinition {

    protected ChangeTypeFilterDefinition(final String id, final String name) {
        super(id, name);
    }

    @Override
    public String toString() {
        return getName();
    }
}

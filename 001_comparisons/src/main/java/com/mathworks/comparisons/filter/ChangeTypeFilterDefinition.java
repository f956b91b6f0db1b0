package com.mathworks.comparisons.filter;

/**
 * {@link ChangeTypeFilterDefinition ChangeTypeFilterDefinition} is a type of
 * {@link FilterDefinition FilterDefinition} which is only concerned with filtering based on
 * the type of change, which are known ahead of time.
 *
 *
 */
public abstract class ChangeTypeFilterDefinition extends IDBackedFilterDefinition {
    protected ChangeTypeFilterDefinition(String ID, String name) {
        super(ID, name);
    }

    @Override
    public String toString() {
        // Shows the name rather than the class name, unlike the other definitions here.
        return this.getName();
    }
}

package com.mathworks.comparisons.filter;

/**
 * {@link ChangedDifferenceFilterDefinition ChangedDifferenceFilterDefinition} is a {@link FilterDefinition FilterDefinition}
 * that allows any {@link com.mathworks.comparisons.difference.Difference Difference} which represents one or more
 * changes.
 *
 *
 */
public class ChangedDifferenceFilterDefinition implements FilterDefinition {
    private static final String ID = "ChangedDifferenceFilter";
    
    @Override
    public String getName() {
        // The same string serves as both ID and display name.
        return ID;
    }

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public void accept(FilterDefinitionVisitor visitor) {
        visitor.visit(this);
    }
    
    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}

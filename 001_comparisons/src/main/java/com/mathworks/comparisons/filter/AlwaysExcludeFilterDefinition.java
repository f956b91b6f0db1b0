package com.mathworks.comparisons.filter;

/**
 * A {@link FilterDefinition FilterDefinition} which always
 * filtered {@link Comparison Comparison} objects are excluded from any rendered output.
 *
 *
 */
public class AlwaysExcludeFilterDefinition extends IDBackedFilterDefinition {
    private static final String ID = "AlwaysExcludeFilterDefinition";

    public AlwaysExcludeFilterDefinition() {
        // The same string serves as both ID and display name.
        super(ID, ID);
    }

    @Override
    public void accept(FilterDefinitionVisitor visitor) {
        visitor.visit(this);
    }
}

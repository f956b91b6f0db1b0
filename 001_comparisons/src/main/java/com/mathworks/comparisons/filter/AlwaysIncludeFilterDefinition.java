package com.mathworks.comparisons.filter;

/**
 * A {@link FilterDefinition FilterDefinition} which always
 * results in the inclusion of the same {@link Comparison Comparison}.
 *
 *
 */
public class AlwaysIncludeFilterDefinition extends IDBackedFilterDefinition {
    private static final String ID = "AlwaysIncludeFilterDefinition";

    public AlwaysIncludeFilterDefinition() {
        // The same string serves as both ID and display name.
        super(ID, ID);
    }

    @Override
    public void accept(FilterDefinitionVisitor visitor) {
        visitor.visit(this);
    }
}

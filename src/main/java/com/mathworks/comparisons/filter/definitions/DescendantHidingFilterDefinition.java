/*
 * Wraps one child filter definition under the fixed ID and name
 * "DescendantHidingFilterDefinition". Equality is inherited from IDBackedFilterDefinition and
 * compares IDs only, so two instances wrapping different arguments are equal and share a hash.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Preconditions;

@Serializable
public final class DescendantHidingFilterDefinition extends IDBackedFilterDefinition implements SingleArgumentFilterDefinition {
    private static final String ID = "DescendantHidingFilterDefinition";

    private final FilterDefinition fArgument;

    public DescendantHidingFilterDefinition(final FilterDefinition argument) {
        super(ID, ID);
        // A null argument is rejected here, so getArgument never returns null.
        this.fArgument = Preconditions.checkNotNull("argument", argument);
    }

    @Override
    public void accept(FilterDefinitionVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public FilterDefinition getArgument() {
        return fArgument;
    }
}

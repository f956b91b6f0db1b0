/*
 * A parameterless filter definition whose ID and name are both "AlwaysIncludeFilterDefinition";
 * because equality is ID-based, all instances compare equal.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public final class AlwaysIncludeFilterDefinition extends IDBackedFilterDefinition {
    private static final String ID = "AlwaysIncludeFilterDefinition";

    public AlwaysIncludeFilterDefinition() {
        super(ID, ID);
    }

    @Override
    public void accept(FilterDefinitionVisitor visitor) {
        // Here `this` has the static type AlwaysIncludeFilterDefinition, so overload resolution
        // picks the visitor method for this class rather than the one the base class call selects.
        visitor.visit(this);
    }
}

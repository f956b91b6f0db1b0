/*
 * A parameterless filter definition whose ID and name are both "AlwaysExcludeFilterDefinition";
 * because equality is ID-based, all instances compare equal.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public final class AlwaysExcludeFilterDefinition extends IDBackedFilterDefinition {
    private static final String ID = "AlwaysExcludeFilterDefinition";

    public AlwaysExcludeFilterDefinition() {
        super(ID, ID);
    }

    @Override
    public void accept(FilterDefinitionVisitor visitor) {
        // Here `this` has the static type AlwaysExcludeFilterDefinition, so overload resolution
        // picks the visitor method for this class rather than the one the base class call selects.
        visitor.visit(this);
    }
}

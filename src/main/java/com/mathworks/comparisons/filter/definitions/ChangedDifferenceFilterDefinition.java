/*
 * A stateless filter definition whose name and ID are both "ChangedDifferenceFilter". It does not
 * extend IDBackedFilterDefinition, so it supplies its own visitor dispatch, printing and equality.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public final class ChangedDifferenceFilterDefinition implements FilterDefinition {
    private static final String ID = "ChangedDifferenceFilter";

    @Override
    public String getName() {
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

    @Override
    public boolean equals(Object o) {
        // Any two instances of this exact class are equal, which agrees with the constant hash
        // taken from ID.
        return this == o || null != o && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}

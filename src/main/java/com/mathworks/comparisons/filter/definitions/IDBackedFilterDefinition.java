/*
 * A base for filter definitions that carry a fixed ID and name given at construction, both
 * non-null. Equality and hashing use only the ID, so definitions that differ in other fields still
 * compare equal when their IDs match. Subclasses that do not override accept are visited under
 * this base type.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.serialization.annotations.NotSerialized;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Preconditions;

import org.apache.commons.lang.builder.HashCodeBuilder;

@Serializable
public abstract class IDBackedFilterDefinition implements FilterDefinition {
    @NotSerialized private final String fName;
    @NotSerialized private final String fID;

    protected IDBackedFilterDefinition(final String id, final String name) {
        fName = Preconditions.checkNotNull("name", name);
        fID = Preconditions.checkNotNull("id", id);
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public String getID() {
        return fID;
    }

    @Override
    public boolean equals(Object o) {
        // Matches across subclasses: any IDBackedFilterDefinition with an equal ID counts,
        // whatever its concrete class.
        if (o != null && o instanceof IDBackedFilterDefinition) {
            FilterDefinition fd = (FilterDefinition) o;
            return getID().equals(fd.getID());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the ID, which keeps hashCode consistent with equals; 17 and 37 are the
        // builder's seed and multiplier.
        return new HashCodeBuilder(17, 37).append(getID()).toHashCode();
    }

    @Override
    public void accept(FilterDefinitionVisitor visitor) {
        // `this` has static type IDBackedFilterDefinition here, so subclasses without their own
        // accept reach the visitor through that overload.
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}

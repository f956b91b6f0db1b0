/*
 * A disjunction node with fixed name and ID "OR" over an immutable snapshot of child definitions.
 * Equality and hashing follow the argument list rather than the ID.
 */
package com.mathworks.comparisons.filter.definitions;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Preconditions;

import java.util.Collection;

@Serializable
public final class OrFilterDefinition implements MultipleArgumentFilterDefinition {
    private static final String ID = "OR";
    private final Collection<FilterDefinition> fArguments;

    public OrFilterDefinition(final Collection<FilterDefinition> arguments) {
        Preconditions.checkNotNull("arguments", arguments);
        // The copy freezes the list and rejects null elements; an empty collection is allowed.
        fArguments = ImmutableList.copyOf(arguments);
    }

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
    public Collection<FilterDefinition> getArguments() {
        return ImmutableList.copyOf(fArguments);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrFilterDefinition that = (OrFilterDefinition) o;
        // List equality is ordered, so an OR of A and B does not equal an OR of B and A.
        return Objects.equal(fArguments, that.fArguments);
    }

    @Override
    public int hashCode() {
        // Hashes a one-element array holding the list, which stays consistent with the list-based
        // equals.
        return Objects.hashCode(fArguments);
    }
}

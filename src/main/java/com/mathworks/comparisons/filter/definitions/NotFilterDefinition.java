/*
 * A negation node holding exactly one non-null child definition, with name and ID both "Not".
 * Unlike the ID-based definitions, its equality and hashing follow the argument, so two Not nodes
 * are equal exactly when their arguments are equal.
 */
package com.mathworks.comparisons.filter.definitions;

import com.google.common.base.Objects;
import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Preconditions;

@Serializable
public final class NotFilterDefinition implements SingleArgumentFilterDefinition {
    public static final String ID = "Not";
    private final FilterDefinition fArgument;

    public NotFilterDefinition(final FilterDefinition argument) {
        fArgument = Preconditions.checkNotNull("argument", argument);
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
    public FilterDefinition getArgument() {
        return fArgument;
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
        NotFilterDefinition that = (NotFilterDefinition) o;
        // This delegates to the argument's equals. For example, Not over an AND of X equals Not
        // over an AND of Y, because AND nodes with the same ID compare equal.
        return Objects.equal(fArgument, that.fArgument);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fArgument);
    }

}

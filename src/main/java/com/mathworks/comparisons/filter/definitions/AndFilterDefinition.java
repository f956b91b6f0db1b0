/*
 * A conjunction node in a filter-definition tree that holds an immutable snapshot of child
 * definitions plus a name and an ID, both "AND" by default. Equality and hashing use only the ID,
 * so two AND nodes with different arguments but the same ID compare equal.
 */
package com.mathworks.comparisons.filter.definitions;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Preconditions;

import java.util.Collection;

@Serializable
public final class AndFilterDefinition implements MultipleArgumentFilterDefinition {
    public static final String DEFAULT_NAME = "AND";
    public static final String DEFAULT_ID = "AND";

    private final Collection<FilterDefinition> fArguments;
    private final String fName;
    private final String fID;

    /**
     * This constructor gives every AND node the same name and ID, so any two nodes built with it
     * are equal whatever their arguments.
     */
    public AndFilterDefinition(final Collection<FilterDefinition> arguments) {
        this(arguments, DEFAULT_NAME, DEFAULT_ID);
    }

    public AndFilterDefinition(final Collection<FilterDefinition> arguments, final String name, final String id) {
        Preconditions.checkNotNull("arguments", arguments);
        // The copy freezes the arguments, so later changes to the caller's collection do not show
        // here; ImmutableList.copyOf also rejects null elements, and an empty collection is
        // allowed.
        fArguments = ImmutableList.copyOf(arguments);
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
    public void accept(FilterDefinitionVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AndFilterDefinition && fID.equals(((AndFilterDefinition)o).getID());
    }

    @Override
    public int hashCode() {
        return fID.hashCode();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    @Override
    public Collection<FilterDefinition> getArguments() {
        // Always hands back an ImmutableList, so callers cannot alter the stored arguments.
        return ImmutableList.copyOf(fArguments);
    }
}

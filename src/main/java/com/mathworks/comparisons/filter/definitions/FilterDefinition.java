package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.util.Visitable;

/**
 * {@link FilterDefinition} represents the schema for a filter expression
 */
public interface FilterDefinition extends Visitable<FilterDefinitionVisitor> {

    /**
     * @return String The user-readable name of this filter.
     */
    String getName();

    /**
     * @return String A unique, non-internationalized ID for this filter.
     */
    String getID();
}

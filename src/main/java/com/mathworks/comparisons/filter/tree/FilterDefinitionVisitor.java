/*
 * Lets callers walk a filter definition tree by node shape: leaf, single-argument operator or
 * multi-argument operator.
 */
package com.mathworks.comparisons.filter.tree;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.MultipleArgumentFilterDefinition;
import com.mathworks.comparisons.filter.definitions.SingleArgumentFilterDefinition;

public interface FilterDefinitionVisitor
{
    /**
     * Handles a definition that has no child definitions.
     */
    void visit(FilterDefinition filterDefinition);

    void visit(MultipleArgumentFilterDefinition multipleArgumentFilterDefinition);

    void visit(SingleArgumentFilterDefinition singleArgumentFilterDefinition);
}

package com.mathworks.comparisons.filter.definitions;

/**
 * This interface is implemented by any filter definition which uses a single argument.
 */
public interface SingleArgumentFilterDefinition extends FilterDefinition {

    /**
     * The implementations here reject a null argument at construction.
     */
    FilterDefinition getArgument();
}

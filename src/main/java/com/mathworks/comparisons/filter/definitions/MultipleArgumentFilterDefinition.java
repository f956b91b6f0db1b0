package com.mathworks.comparisons.filter.definitions;

import java.util.Collection;

/**
 * This interface is implemented by any filter definition which internally operates on multiple child arguments.
 */
public interface MultipleArgumentFilterDefinition extends FilterDefinition {

    /**
     * Returns the arguments to this filter. Assumed to be immutable and non-null,
     * though it may be empty.
     */
    Collection<FilterDefinition> getArguments();
}

package com.mathworks.comparisons.filter.user;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;

/**
 * Represents the state of a set of Filters that can be modified.
 */
public interface MutableFilterState extends ComparisonFilterState{

    /**
     * Registers a filter with its initial enabled and visible flags.
     */
    public void add(FilterDefinition filter, boolean enabled, boolean visible);
    
    public void remove(FilterDefinition filter);
}

/*
 * Lets callers query and toggle the enabled and visible flags of each filter in a collection.
 */
package com.mathworks.comparisons.filter.user;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;

import java.util.Collection;

/**
 * Represents the state of a set of filters.
 */
public interface ComparisonFilterState {

    public Collection<FilterDefinition> getFilters();

    public boolean isEnabled(FilterDefinition filter);

    public void setEnabled(FilterDefinition filter, boolean enabled);

    /**
     * Visibility is queried separately and cannot be set here.
     */
    public boolean isVisible(FilterDefinition filter);
}

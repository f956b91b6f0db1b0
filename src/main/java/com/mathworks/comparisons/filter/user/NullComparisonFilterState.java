/*
 * A filter state that holds no filters: every query returns false or an empty list, and every
 * change is ignored.
 */
package com.mathworks.comparisons.filter.user;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;

import java.util.Collection;
import java.util.Collections;

public class NullComparisonFilterState implements MutableFilterState {
    
    @Override
    public boolean isEnabled(FilterDefinition filter) {
        return false;
    }

    @Override
    public void setEnabled(FilterDefinition filter, boolean enabled) {
    }

    @Override
    public boolean isVisible(FilterDefinition filter) {
        return false;
    }
    
    @Override
    public void add(FilterDefinition filter, boolean enabled, boolean visible) {
    }

    @Override
    public void remove(FilterDefinition filter) {
    }

    @Override
    public Collection<FilterDefinition> getFilters() {
        // Collections.emptyList is immutable, so no filters can be added through the returned
        // collection.
        return Collections.emptyList();
    }

}

/*
 * Holds an enabled flag for each list-comparison file-name filter in a concurrent map. The map is
 * loaded from preferences on construction and written back by saveToPreferences. Callers add or
 * remove filters and switch them with setEnabled; isEnabled, setEnabled and isVisible accept only
 * filters already in the map. A memento holds a copy of the map, and restoring it replaces the
 * whole contents, which undoes edits made since the snapshot.
 */
package com.mathworks.comparisons.list.filter;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.user.ComparisonFilterState;
import com.mathworks.comparisons.filter.user.MutableFilterState;
import com.mathworks.comparisons.list.preference.ListComparisonFileNamePreferences;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.prefs.PreferenceAware;
import com.mathworks.comparisons.util.Restorable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ListComparisonFilterState implements MutableFilterState, PreferenceAware, Restorable {
    
    private final static ListComparisonFileNamePreferences PREFERENCES = new ListComparisonFileNamePreferences();
    /**
     * Each key is a filter and its value is that filter's enabled flag.
     */
    private final Map<FilterDefinition, Boolean> fFilterStates;
    
    public ListComparisonFilterState() {
        fFilterStates = new ConcurrentHashMap<FilterDefinition, Boolean>();
        initializeFiltersFromPreferences();
    }

    @Override
    public void add(FilterDefinition filter, boolean isEnabled, boolean isVisible) {
        Validate.notNull(filter);
        // A filter that is added, or added again, is stored as disabled; only setEnabled turns it
        // on.
        fFilterStates.put(filter, false);
    }

    @Override
    public void remove(FilterDefinition filter) {
        Validate.notNull(filter);
        fFilterStates.remove(filter);
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof ListComparisonFilterState) {
            // Both states must hold the same number of filters, and every filter here must exist in
            // the other state with the same enabled value.
            return ((ComparisonFilterState)object).getFilters().size() == fFilterStates.size()
                    && doFilterListsMatch((ComparisonFilterState)object);
        }
        return false;
    }
    
    @Override
    public Collection<FilterDefinition> getFilters() {
        // Returns a copy of the keys, so callers can iterate while the map changes.
        return new ArrayList<FilterDefinition>(fFilterStates.keySet());
    }
    
    @Override
    public int hashCode() {
        final HashCodeBuilder hastCodeBuilder = new HashCodeBuilder(17, 37);
        // The hash is built from the whole map, so it matches equals, which compares filters
        // together with their flags.
        return hastCodeBuilder.append(fFilterStates).toHashCode();
    }
                                       
    @Override
    public Memento createMemento() {
        // The map is copied here and again in the memento constructor, so later edits to this
        // state never reach the snapshot.
        final Map<FilterDefinition, Boolean> filterStates = new HashMap<FilterDefinition, Boolean>();
        filterStates.putAll(fFilterStates);
        return new ListFiltersMemento(filterStates);
    }

    @Override
    public void restoreFromMemento(Memento memento) {
        if (memento instanceof ListFiltersMemento) {
            ((ListFiltersMemento)memento).restore(this);
        } else {
            // A memento of any other type, or null, is rejected with an exception.
            throw new IllegalArgumentException("Memento must be instance of ListFiltersMemento.");
        }
    }

    @Override
    public void saveToPreferences() {
        // Stores every current filter with its flag under the list-comparison file-name
        // preference.
        ComparisonPreferenceManager.getInstance().setValue(PREFERENCES, fFilterStates);
    }

    @Override
    public boolean isEnabled(FilterDefinition filter) {
        Validate.notNull(filter);
        Validate.isTrue(fFilterStates.containsKey(filter), "Filter must be part of group");
        return fFilterStates.get(filter);
    }

    @Override
    public void setEnabled(FilterDefinition filter, boolean enabled) {
        Validate.notNull(filter);
        Validate.isTrue(fFilterStates.containsKey(filter), "Filter must be part of group");
        fFilterStates.put(filter, enabled);
    }

    @Override
    public boolean isVisible(FilterDefinition filter) {
        Validate.notNull(filter);
        Validate.isTrue(fFilterStates.containsKey(filter), "Filter must be part of group");
        // Every filter in the group counts as visible.
        return true;
    }

    /*
     * Determines if the list of filters matches those defined in the given filter state
     */
    private boolean doFilterListsMatch(ComparisonFilterState filters) {
        // Starts true, so an empty state matches any other state that also holds no filters.
        boolean areBothListsEquivalent = true;
        for (Map.Entry<FilterDefinition, Boolean> entry : fFilterStates.entrySet()) {
            FilterDefinition filter = entry.getKey();
            if (!filters.getFilters().contains(filter)) {
                areBothListsEquivalent = false;
                break;
            }
            // The loop stops at the first filter that is missing from the other state or has a
            // different flag. For example, here {A:on} against the other state's {A:off} gives
            // false.
            areBothListsEquivalent = filters.isEnabled(filter) == entry.getValue() ? true : false;
            if (!areBothListsEquivalent) {
                break;
            }
        }
        return areBothListsEquivalent;
    }

    /*
     * Initialize the list of filters with the contents of this preference.
     */
    private void initializeFiltersFromPreferences() {
        // Cleared first, so only the entries read from preferences remain.
        fFilterStates.clear();
        Map<FilterDefinition, Boolean> filters = ComparisonPreferenceManager.getInstance().getValue(PREFERENCES);
        for (Map.Entry<FilterDefinition, Boolean> entry : filters.entrySet()) {
            fFilterStates.put(entry.getKey(), entry.getValue());
        }
    }
    
    /*
     * Convenience class for retrieving and restoring the current state of a ComparisonFilterState.
     */
    private static class ListFiltersMemento implements Memento {
        
        private final Map<FilterDefinition, Boolean> fFilterStateMap = new HashMap<FilterDefinition, Boolean>();
        
        private ListFiltersMemento(Map<FilterDefinition, Boolean> filterStateMap) {
            fFilterStateMap.putAll(filterStateMap);
        }
        
        @Override
        public int hashCode() {
            final HashCodeBuilder hastCodeBuilder = new HashCodeBuilder(17, 37);
            for (Map.Entry<FilterDefinition, Boolean> entry : fFilterStateMap.entrySet()) {
                hastCodeBuilder.append(entry.getKey());
                hastCodeBuilder.append(entry.getValue());
            }
            return hastCodeBuilder.toHashCode();
        }
        
        @Override
        public boolean equals(Object object) {
            if (object != null && object instanceof ListFiltersMemento) {
                final Map<FilterDefinition, Boolean> filterStateMap = ((ListFiltersMemento)object).fFilterStateMap;
                // Sizes must match before any entry is compared; each key must then exist in the
                // other map with an equal flag.
                if (fFilterStateMap.size() != filterStateMap.size()) {
                    return false;
                } else {
                    for (Map.Entry<FilterDefinition, Boolean> entry : fFilterStateMap.entrySet()) {
                        FilterDefinition key = entry.getKey();
                        Boolean value = entry.getValue();
                        if (!filterStateMap.containsKey(key)) {
                            return false;
                        } else {
                            if (!filterStateMap.get(key).equals(value)) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
            return false;
        }
        
        private void restore(ListComparisonFilterState filterState) {
            // Clearing before putAll drops filters added since the snapshot, so the state ends up
            // exactly as it was when captured.
            filterState.fFilterStates.clear();
            filterState.fFilterStates.putAll(this.fFilterStateMap);
        }
    }

}

/*
 * Holds the on/off state of two text comparison filters, ignore whitespace and show differences
 * only, in a concurrent map keyed by their definitions. The constructor fills both entries from a
 * parameter set that must contain both parameters. After that, setEnabled and isEnabled read and
 * change the values, while add and remove refuse to change which filters exist. saveToPreferences
 * writes the current values to the preference manager and back into the same parameter set.
 * createMemento takes a snapshot and restoreFromMemento puts one back by replacing the whole map.
 */
package com.mathworks.comparisons.text.filter;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.user.ComparisonFilterState;
import com.mathworks.comparisons.filter.user.MutableFilterState;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.CParameterIgnoreWhitespace;
import com.mathworks.comparisons.param.parameter.CParameterShowDifferencesOnly;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.prefs.PreferenceAware;
import com.mathworks.comparisons.text.preference.CPreferenceIgnoreWhitespace;
import com.mathworks.comparisons.text.preference.CPreferenceShowDifferencesOnly;
import com.mathworks.comparisons.util.Restorable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class TextComparisonFilterState implements MutableFilterState, PreferenceAware, Restorable {
    /**
     * Starts with exactly the two definitions below; only restoreFromMemento can replace that key
     * set.
     */
    private final Map<FilterDefinition, Boolean> fFilterStates;
    /**
     * Kept so that saveToPreferences can write the flags back into the parameters this state was
     * built from.
     */
    private final ComparisonParameterSet fParameters;
    private final FilterDefinition fIgnoreWhiteSpaceFilterDefinition = new IgnoreWhiteSpaceFilterDefinition();
    private final FilterDefinition fShowDifferenceOnlyFilterDefinition = new ShowDifferencesOnlyFilterDefinition();

    public TextComparisonFilterState(ComparisonParameterSet aParameters) {
        if (aParameters == null) {
            throw new IllegalArgumentException("Comparison parameters cannot be null");
        }

        if (!aParameters.hasParameter(CParameterIgnoreWhitespace.getInstance())) {
            throw new IllegalArgumentException("Comparison parameters must contain ignore whitespace parameter");
        }

        if (!aParameters.hasParameter(CParameterShowDifferencesOnly.getInstance())) {
            throw new IllegalArgumentException("Comparison parameters must contain show differences only parameter");
        }

        fParameters = aParameters;
        fFilterStates = new ConcurrentHashMap<FilterDefinition, Boolean>();

        // The parameter values are cast to Boolean, so a parameter holding another type fails here
        // with ClassCastException.
        fFilterStates.put(fIgnoreWhiteSpaceFilterDefinition, (Boolean) aParameters.getValue(CParameterIgnoreWhitespace.getInstance()));
        fFilterStates.put(fShowDifferenceOnlyFilterDefinition, (Boolean) aParameters.getValue(CParameterShowDifferencesOnly.getInstance()));
    }

    /**
     * The filter set is fixed, so adding or removing a filter always throws
     * UnsupportedOperationException.
     */
    public void add(FilterDefinition aDefinition, boolean aIsSelected, boolean aIsVisible) {
        throw new UnsupportedOperationException();
    }

    public void remove(FilterDefinition aDefinition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o) {
        // Null and any other type are unequal; matching is left to doFilterListsMatch.
        if (o == null || !(o instanceof TextComparisonFilterState)) {
            return false;
        }

        TextComparisonFilterState otherFilterState = (TextComparisonFilterState) o;

        return doFilterListsMatch(otherFilterState);
    }

    public Collection<FilterDefinition> getFilters() {
        // Returns a copy of the key set, so callers cannot change the map through it.
        return new CopyOnWriteArrayList<FilterDefinition>(fFilterStates.keySet());
    }
    @Override
    public int hashCode() {
        // Hashes the whole map, keys and values together.
        return new HashCodeBuilder(17, 37).append(fFilterStates).toHashCode();
    }

    @Override
    public Memento createMemento() {
        // Copied into a plain HashMap so later setEnabled calls do not alter the snapshot.
        Map<FilterDefinition, Boolean> filterState = new HashMap<FilterDefinition, Boolean>();
        filterState.putAll(fFilterStates);
        return new TextFiltersMemento(filterState);
    }

    @Override
    public void restoreFromMemento(Memento aMemento) {
        if (aMemento instanceof TextFiltersMemento) {
            ((TextFiltersMemento) aMemento).restore(this);
        } else {
            // Mementos of any other type are rejected.
            throw new IllegalArgumentException("Memento must be instance of TextFiltersMemento.");
        }
    }

    public void saveToPreferences() {
        ComparisonPreferenceManager.getInstance().setValue(CPreferenceIgnoreWhitespace.getInstance(), fFilterStates.get(fIgnoreWhiteSpaceFilterDefinition));
        ComparisonPreferenceManager.getInstance().setValue(CPreferenceShowDifferencesOnly.getInstance(), fFilterStates.get(fShowDifferenceOnlyFilterDefinition));

        // The parameter set gets the same values as the preferences, so readers of either see
        // matching flags.
        fParameters.setValue(CParameterIgnoreWhitespace.getInstance(), fFilterStates.get(fIgnoreWhiteSpaceFilterDefinition));
        fParameters.setValue(CParameterShowDifferencesOnly.getInstance(), fFilterStates.get(fShowDifferenceOnlyFilterDefinition));
    }

    public boolean isEnabled(FilterDefinition aDefinition) {
        Validate.notNull(aDefinition);
        // A definition not in the map fails with IllegalArgumentException from Validate, not with
        // a null unboxing.
        Validate.isTrue(fFilterStates.containsKey(aDefinition), "Filter must be part of group");
        return fFilterStates.get(aDefinition);
    }

    public void setEnabled(FilterDefinition aDefinition, boolean aBool) {
        Validate.notNull(aDefinition);
        Validate.isTrue(fFilterStates.containsKey(aDefinition), "Filter must be part of group");
        fFilterStates.put(aDefinition, aBool);
    }

    public boolean isVisible(FilterDefinition aDefinition) {
        Validate.notNull(aDefinition);
        Validate.isTrue(fFilterStates.containsKey(aDefinition), "Filter must be part of group");
        // Both filters are always visible; the check only enforces membership.
        return true;
    }

    /**
     * Walks only this state's entries: each must be listed by the other state with the same
     * enabled flag. For example, ignore whitespace true here and false there sets listsMatch false
     * and stops the loop.
     */
    private boolean doFilterListsMatch(ComparisonFilterState otherFilterState) {
        boolean listsMatch = true;
        for (Map.Entry<FilterDefinition, Boolean> ourState: fFilterStates.entrySet()) {
            FilterDefinition defn = ourState.getKey();
            if (!otherFilterState.getFilters().contains(defn)) {
                listsMatch = false;
                break;
            }

            listsMatch = otherFilterState.isEnabled(defn) == ourState.getValue();
            if (!listsMatch) {
                break;
            }
        }

        return listsMatch;
    }

    /**
     * Holds its own copy of the map it is given, so later changes to the source do not affect it.
     */
    private static class TextFiltersMemento implements Memento {
        private final Map<FilterDefinition, Boolean> fFilterStateMap = new HashMap<FilterDefinition, Boolean>();

        private TextFiltersMemento(Map<FilterDefinition, Boolean> aState) {
            fFilterStateMap.putAll(aState);
        }

        @Override
        public int hashCode() {
            // Combines each key and value in the map's iteration order.
            HashCodeBuilder hcb = new HashCodeBuilder(17, 37);
            for (Map.Entry<FilterDefinition, Boolean> entry: fFilterStateMap.entrySet()) {
                hcb.append(entry.getKey());
                hcb.append(entry.getValue());
            }
            return hcb.toHashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof TextFiltersMemento)) {
                return false;
            }

            TextFiltersMemento otherObj = (TextFiltersMemento) obj;

            // Equal only if the sizes match and every key maps to an equal flag in the other map.
            if (fFilterStateMap.size() != otherObj.fFilterStateMap.size()) {
                return false;
            }

            for (Map.Entry<FilterDefinition, Boolean> entry: fFilterStateMap.entrySet()) {
                FilterDefinition defn = entry.getKey();
                Boolean state = entry.getValue();

                if (!otherObj.fFilterStateMap.containsKey(defn)) {
                    return false;
                }

                if (!otherObj.fFilterStateMap.get(defn).equals(state)) {
                    return false;
                }
            }

            return true;
        }

        private void restore(TextComparisonFilterState aTextComparisonFilterState) {
            // Clears first so that keys missing from the snapshot do not survive the restore.
            aTextComparisonFilterState.fFilterStates.clear();
            aTextComparisonFilterState.fFilterStates.putAll(fFilterStateMap);
        }
    }

}

/*
 * Stores a three-way compound change-type filter as its ThreeSourceDifferenceState values, written
 * as an array under DifferenceStates, plus its name under Name. It rebuilds the filter from those
 * two entries, so the keys used by getObjectData and createObject must stay in step.
 */
package com.mathworks.comparisons.filter.definitions.serialization.surrogates;

import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.filter.definitions.ThreeWayCompoundChangeTypeFilterDefinition;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;

import java.util.Arrays;
import java.util.Collection;

public class ThreeWayCompoundChangeTypeSurrogate implements SerializationSurrogate {

    /**
     * This zero-length array only tells toArray the element type. A right-sized array is allocated
     * for non-empty collections.
     */
    private static final ThreeSourceDifferenceState[] EMPTY_ARRAY = new ThreeSourceDifferenceState[0];
    private static final String STATES_KEY = "DifferenceStates"; ////$NON-NLS-1$
    private static final String NAME_KEY = "Name"; ////$NON-NLS-1$

    public void getObjectData(Object obj, SerializationInfo info) {
        ThreeWayCompoundChangeTypeFilterDefinition definition = (ThreeWayCompoundChangeTypeFilterDefinition) obj;
        Collection<ThreeSourceDifferenceState> states = definition.getStates();
        String name = definition.getName();
        info.addValue(STATES_KEY, states.toArray(EMPTY_ARRAY), ThreeSourceDifferenceState[].class);
        info.addValue(NAME_KEY, name);
    }

    public Object createObject(SerializationInfo info) {
        ThreeSourceDifferenceState[] states = info.getValue(STATES_KEY, ThreeSourceDifferenceState[].class);
        String name = info.getString(NAME_KEY);
        // Arrays.asList gives a fixed-size list view of the array just read. That list and the
        // name go straight to the constructor.
        return new ThreeWayCompoundChangeTypeFilterDefinition(Arrays.asList(states), name);
    }

}

/*
 * A change-type definition bound to one ThreeSourceDifferenceState. The state's string is the
 * display name, and the same string plus "ChangeTypeFilterDefinition" is the ID. Only the state is
 * serialized, under key "State", and the private SerializationInfo constructor rebuilds the object
 * from it.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.serialization.AutoSerializable;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Preconditions;

@Serializable
public final class ThreeWayChangeTypeFilterDefinition extends ChangeTypeFilterDefinition implements AutoSerializable {

    private static final String STATE_KEY = "State";
    private final ThreeSourceDifferenceState fState;

    public ThreeWayChangeTypeFilterDefinition(ThreeSourceDifferenceState differenceState) {
        // Arguments are evaluated left to right, so the null check throws before
        // differenceState.toString() in the second argument is reached.
        super(Preconditions.checkNotNull("differenceState", differenceState).toString()+"ChangeTypeFilterDefinition", differenceState.toString());
        fState = differenceState;
    }

    private ThreeWayChangeTypeFilterDefinition(SerializationInfo serializationInfo) {
        this(serializationInfo.getValue(STATE_KEY, ThreeSourceDifferenceState.class));
    }

    public ThreeSourceDifferenceState getState() {
        return fState;
    }

    @Override
    public void getObjectData(SerializationInfo info) {
        info.addValue(STATE_KEY, fState, ThreeSourceDifferenceState.class);
    }
}

/*
 * Registers XML alias names for the difference state types, from the base state to the two- and
 * three-source forms.
 */
package com.mathworks.comparisons.filter.definitions.serialization.binders;

import com.mathworks.comparisons.difference.DifferenceState;
import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.difference.three.TwoStateBackedThreeState;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.serialization.SerializationBinder;

public class DifferenceStateAliases implements SerializationBinderCustomization {
    @Override
    public void populate(SerializationBinder.Builder builder) {
        // TwoStateBackedThreeState is aliased as ThreeWayDifferenceState, not its class name; the
        // same class also gets its own surrogate in the XML serializer's defaults.
        builder
                .addAlias(DifferenceState.class, "DifferenceState")
                .addAlias(TwoSourceDifferenceState.class, "TwoSourceDifferenceState")
                .addAlias(ThreeSourceDifferenceState.class, "ThreeSourceDifferenceState")
                .addAlias(TwoStateBackedThreeState.class, "ThreeWayDifferenceState");
    }
}

/*
 * Excludes differences whose three-way state matches any state listed in the compound change-type
 * definition, and includes all others.
 */
package com.mathworks.comparisons.filter.difference;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.difference.three.TwoStateBackedThreeState;
import com.mathworks.comparisons.filter.definitions.ThreeWayCompoundChangeTypeFilterDefinition;

public class ThreeCompoundChangeTypeFilter implements DifferenceFilter<Difference<?>> {
    private final ThreeWayCompoundChangeTypeFilterDefinition fFilterDefinition;

    public ThreeCompoundChangeTypeFilter(ThreeWayCompoundChangeTypeFilterDefinition filterDefinition) {
        fFilterDefinition = filterDefinition;
    }

    @Override
    public boolean include(Difference<?> difference) {
        for (ThreeSourceDifferenceState state : fFilterDefinition.getStates()) {
            // The state is derived from the difference through
            // TwoStateBackedThreeState.fromDifference and compared with equals. An empty state
            // list therefore includes every difference.
            if (state.equals(TwoStateBackedThreeState.fromDifference(difference))) { return false; }
        }
        return true;
    }
}

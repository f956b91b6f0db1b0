/*
 * A change-type definition over a collection of ThreeSourceDifferenceState values, with a display
 * name chosen by the caller. ChangeTypeFilters.getFilter builds a ThreeCompoundChangeTypeFilter
 * for it on demand. Since equality is ID-based and the ID depends only on the states, definitions
 * with the same states in the same order are equal whatever their names.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.toolbox.shared.computils.collections.SafeTransformer;
import com.mathworks.toolbox.shared.computils.collections.memory.ListTransformer;

import java.util.Collection;

@Serializable
public final class ThreeWayCompoundChangeTypeFilterDefinition extends ChangeTypeFilterDefinition {

    private final Collection<ThreeSourceDifferenceState> fStates;

    public ThreeWayCompoundChangeTypeFilterDefinition(Collection<ThreeSourceDifferenceState> differenceStates, String displayName) {
        // For states A then B the ID is "AB" + "CompoundChangeTypeFilterDefinition" +
        // "ChangeTypeFilterDefinition"; B then A gives a different ID, and an empty collection
        // gives just the two suffixes.
        super(generateID(differenceStates)+"ChangeTypeFilterDefinition", displayName);
        fStates = ListTransformer.transform(differenceStates, new SafeTransformer<ThreeSourceDifferenceState, ThreeSourceDifferenceState>() {
            @Override
            public ThreeSourceDifferenceState transform(ThreeSourceDifferenceState inputObject) {
                return inputObject;
            }
        });
    }

    /**
     * The ID is the concatenation of the given states, in iteration order,
     * followed by "CompoundChangeTypeFilterDefinition".
     */
    private static String generateID(Collection<ThreeSourceDifferenceState> differenceStates) {
        // The check must happen here, because generateID runs inside the super call, before the
        // constructor body can test anything.
        Preconditions.checkNotNull("differenceStates", differenceStates);
        StringBuilder id = new StringBuilder();
        for (ThreeSourceDifferenceState state : differenceStates) {
            id.append(state.toString());
        }
        id.append("CompoundChangeTypeFilterDefinition");
        return id.toString();
    }

    public Collection<ThreeSourceDifferenceState> getStates() {
        return fStates;
    }
}

/*
 * Serializes a TwoStateBackedThreeState as three two-source difference states, one for each pair
 * drawn from base, mine and theirs. It rebuilds the object from those three entries. getObjectData
 * reads the pairs in base-mine, base-theirs, mine-theirs order, and createObject passes them to
 * the constructor in that same order.
 */
package com.mathworks.comparisons.filter.definitions.serialization.surrogates;

import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.three.TwoStateBackedThreeState;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;

public class TwoStateBackedThreeStateSurrogate implements SerializationSurrogate {

    private static final String BASE_MINE_KEY = "BaseMineState"; ////$NON-NLS-1$
    private static final String BASE_THEIRS_KEY = "BaseTheirsState"; ////$NON-NLS-1$
    private static final String MINE_THEIRS_KEY = "MineTheirsState"; ////$NON-NLS-1$

    /**
     * Each addValue declares TwoSourceDifferenceState as the value type, matching the type that
     * createObject asks getValue for.
     */
    public void getObjectData(Object obj, SerializationInfo info) {
        TwoStateBackedThreeState state = (TwoStateBackedThreeState) obj;
        info.addValue(BASE_MINE_KEY,
                      state.getTwoSourceState(ThreeWaySourceChoice.BASE, ThreeWaySourceChoice.MINE),
                      TwoSourceDifferenceState.class);
        info.addValue(BASE_THEIRS_KEY,
                      state.getTwoSourceState(ThreeWaySourceChoice.BASE, ThreeWaySourceChoice.THEIRS),
                      TwoSourceDifferenceState.class);
        info.addValue(MINE_THEIRS_KEY,
                      state.getTwoSourceState(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.THEIRS),
                      TwoSourceDifferenceState.class);
    }

    public Object createObject(SerializationInfo info) {
        TwoSourceDifferenceState baseMine = info.getValue(BASE_MINE_KEY, TwoSourceDifferenceState.class);
        TwoSourceDifferenceState baseTheirs = info.getValue(BASE_THEIRS_KEY, TwoSourceDifferenceState.class);
        TwoSourceDifferenceState mineTheirs = info.getValue(MINE_THEIRS_KEY, TwoSourceDifferenceState.class);
        // Argument order must follow the constructor: base-mine, base-theirs, mine-theirs. All
        // three values share one type, so swapping two would compile yet pair each state with the
        // wrong sources.
        return new TwoStateBackedThreeState(baseMine, baseTheirs, mineTheirs);
    }
}

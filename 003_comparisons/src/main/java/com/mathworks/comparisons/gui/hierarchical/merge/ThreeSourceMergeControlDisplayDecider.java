/*
 * Decides which merge buttons a three-way merge row shows. A fixed table maps each three-source
 * difference state to the source choices it allows. The decision converts the difference to its
 * state and the column's side to a source choice, then tests whether that choice is in the state's
 * list. The factory ignores the graph model and merge set and returns a new stateless instance
 * each time.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.difference.three.ThreeWayDiffStates;
import com.mathworks.comparisons.difference.three.ThreeWayMergeDifference;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.three.TwoStateBackedThreeState;
import com.mathworks.comparisons.merge.MergeSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThreeSourceMergeControlDisplayDecider<S, T extends ThreeWayMergeDifference<S>>
        implements MergeControlDisplayDecider<S, T> {

    /**
     * Every state a difference can reach must be a key here, because
     * shouldDisplayMergeButtonForChoice uses the lookup result without a null check.
     */
    public static final Map<ThreeSourceDifferenceState, Collection<ThreeWaySourceChoice>> STATE_TO_CHOICE_MAP;

    static {
        STATE_TO_CHOICE_MAP = createStateToChoiceMap();
    }

    private static Map<ThreeSourceDifferenceState, Collection<ThreeWaySourceChoice>> createStateToChoiceMap() {
        Map<ThreeSourceDifferenceState, Collection<ThreeWaySourceChoice>> map = new HashMap<ThreeSourceDifferenceState, Collection<ThreeWaySourceChoice>>();
        // When Theirs matches Base, the choices are Mine and Theirs, so no Base button is offered.
        map.put(ThreeWayDiffStates.BASE_MINE_MODIFIED_BASE_THEIRS_SAME, lst(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.THEIRS));
        map.put(ThreeWayDiffStates.BASE_MINE_MODIFIED_BASE_THEIRS_DELETED, lst(ThreeWaySourceChoice.values()));
        // When Mine and Theirs agree with each other, the choices are Mine and Base; Theirs would
        // duplicate Mine.
        map.put(ThreeWayDiffStates.BASE_MINE_MODIFIED_BASE_THEIRS_MODIFIED_MINE_THEIRS_SAME, lst(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.BASE));
        // When all three sides differ, every choice in ThreeWaySourceChoice.values() is offered.
        map.put(ThreeWayDiffStates.BASE_MINE_MODIFIED_BASE_THEIRS_MODIFIED_MINE_THEIRS_MODIFIED, lst(ThreeWaySourceChoice.values()));
        map.put(ThreeWayDiffStates.BASE_MINE_INSERTED_BASE_THEIRS_INSERTED_MINE_THEIRS_SAME, lst(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.BASE));
        map.put(ThreeWayDiffStates.BASE_MINE_INSERTED_BASE_THEIRS_INSERTED_MINE_THEIRS_MODIFIED, lst(ThreeWaySourceChoice.values()));
        map.put(ThreeWayDiffStates.BASE_MINE_INSERTED_BASE_THEIRS_SAME, lst(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.THEIRS));
        map.put(ThreeWayDiffStates.BASE_MINE_DELETED_BASE_THEIRS_DELETED, lst(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.BASE));
        map.put(ThreeWayDiffStates.BASE_MINE_DELETED_BASE_THEIRS_SAME, lst(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.THEIRS));
        map.put(ThreeWayDiffStates.BASE_MINE_DELETED_BASE_THEIRS_MODIFIED, lst(ThreeWaySourceChoice.values()));
        // When nothing changed, a single Mine choice is the only button.
        map.put(ThreeWayDiffStates.BASE_MINE_SAME_BASE_THEIRS_SAME, Collections.singletonList(ThreeWaySourceChoice.MINE));
        map.put(ThreeWayDiffStates.BASE_MINE_SAME_BASE_THEIRS_MODIFIED, lst(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.THEIRS));
        map.put(ThreeWayDiffStates.BASE_MINE_SAME_BASE_THEIRS_INSERTED, lst(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.THEIRS));
        map.put(ThreeWayDiffStates.BASE_MINE_SAME_BASE_THEIRS_DELETED, lst(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.THEIRS));
        return Collections.unmodifiableMap(map);
    }

    /**
     * Returns an unmodifiable view over the varargs array, so the shared map's lists cannot be
     * altered through get.
     */
    private static Collection<ThreeWaySourceChoice> lst(ThreeWaySourceChoice... ts) {
        return Collections.unmodifiableCollection(Arrays.asList(ts));
    }

    @Override
    public boolean shouldDisplayMergeButtonForChoice(T difference, ComparisonSide choiceSide) {
        // The HashMap lookup depends on this state being equal, by equals and hashCode, to one of
        // the ThreeWayDiffStates keys.
        TwoStateBackedThreeState state = TwoStateBackedThreeState.fromDifference(difference);
        // SideUtil.getSrcChoice turns the column's comparison side into the source choice used in
        // the lists.
        return STATE_TO_CHOICE_MAP.get(state).contains(SideUtil.getSrcChoice(choiceSide));
    }

    public static <U, V extends ThreeWayMergeDifference<U>> Factory<U, V> getFactory() {
        return new Factory<U, V>() {
            @Override
            public MergeControlDisplayDecider<U, V> create(HierarchicalSideGraphModel<V> hierarchicalSideGraphModel,
                                                           MergeSet<U, V> mergeSet) {
                return new ThreeSourceMergeControlDisplayDecider<U, V>();
            }
        };
    }

}

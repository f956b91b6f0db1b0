/*
 * Decides which source-choice merge buttons appear for a difference in a three-source merge. A
 * fixed table, built once when the class loads, maps each three-way difference state to the source
 * choices offered for it. shouldDisplayMergeButtonForChoice derives the difference's state, looks
 * up its entry and checks the requested side against it. The decider keeps no per-instance state,
 * so the factory hands out a fresh one without using the graph or merge set it receives.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.difference.three.ThreeWayDiffStates;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.three.TwoStateBackedThreeState;
import com.mathworks.comparisons.merge.MergeSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.BASE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.MINE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.THEIRS;

/**
 * This class holds the logic for displaying source choice radio buttons in a three-source merge.
 */
public class ThreeSourceMergeControlDisplayDecider<S,  T extends Difference<S> & Mergeable<S>> implements MergeControlDisplayDecider<S, T> {

    /**
     * Both the map and each of its value collections are wrapped as unmodifiable, so a caller that
     * tries to change either gets an UnsupportedOperationException.
     */
    public static final Map<ThreeSourceDifferenceState, Collection<ThreeWaySourceChoice>> STATE_TO_CHOICE_MAP = createStateToChoiceMap();

    private static Map<ThreeSourceDifferenceState, Collection<ThreeWaySourceChoice>> createStateToChoiceMap() {
        final Map<ThreeSourceDifferenceState, Collection<ThreeWaySourceChoice>> mappings =
                new HashMap<ThreeSourceDifferenceState, Collection<ThreeWaySourceChoice>>();
        mappings.put(ThreeWayDiffStates.BASE_MINE_MODIFIED_BASE_THEIRS_SAME, lst(MINE, THEIRS));
        // Passing values() offers every ThreeWaySourceChoice constant for this state, as the other
        // values() entries below also do.
        mappings.put(ThreeWayDiffStates.BASE_MINE_MODIFIED_BASE_THEIRS_DELETED, lst(ThreeWaySourceChoice.values()));
        mappings.put(ThreeWayDiffStates.BASE_MINE_MODIFIED_BASE_THEIRS_MODIFIED_MINE_THEIRS_SAME, lst(MINE, BASE));
        mappings.put(ThreeWayDiffStates.BASE_MINE_MODIFIED_BASE_THEIRS_MODIFIED_MINE_THEIRS_MODIFIED, lst(ThreeWaySourceChoice.values()));
        mappings.put(ThreeWayDiffStates.BASE_MINE_INSERTED_BASE_THEIRS_INSERTED_MINE_THEIRS_SAME, lst(MINE, BASE));
        mappings.put(ThreeWayDiffStates.BASE_MINE_INSERTED_BASE_THEIRS_INSERTED_MINE_THEIRS_MODIFIED, lst(ThreeWaySourceChoice.values()));
        mappings.put(ThreeWayDiffStates.BASE_MINE_INSERTED_BASE_THEIRS_SAME, lst(MINE, THEIRS));
        mappings.put(ThreeWayDiffStates.BASE_MINE_DELETED_BASE_THEIRS_DELETED, lst(MINE, BASE));
        mappings.put(ThreeWayDiffStates.BASE_MINE_DELETED_BASE_THEIRS_SAME, lst(MINE, THEIRS));
        mappings.put(ThreeWayDiffStates.BASE_MINE_DELETED_BASE_THEIRS_MODIFIED, lst(ThreeWaySourceChoice.values()));
        // For this state only MINE is listed, so a side whose source choice is THEIRS or BASE gets
        // false.
        mappings.put(ThreeWayDiffStates.BASE_MINE_SAME_BASE_THEIRS_SAME, Collections.singletonList(MINE));
        mappings.put(ThreeWayDiffStates.BASE_MINE_SAME_BASE_THEIRS_MODIFIED, lst(MINE, THEIRS));
        mappings.put(ThreeWayDiffStates.BASE_MINE_SAME_BASE_THEIRS_INSERTED, lst(MINE, THEIRS));
        mappings.put(ThreeWayDiffStates.BASE_MINE_SAME_BASE_THEIRS_DELETED, lst(MINE, THEIRS));
        return Collections.unmodifiableMap(mappings);
    }

    /**
     * Wraps the fixed-size view from Arrays.asList as read-only; each entry has its own array
     * because both the varargs call and values() create a new one.
     */
    private static Collection<ThreeWaySourceChoice> lst(ThreeWaySourceChoice... elements) {
        return Collections.unmodifiableCollection(Arrays.asList(elements));
    }

    @Override
    public boolean shouldDisplayMergeButtonForChoice(T difference, ComparisonSide side) {
        // The state comes from the difference itself, so the lookup relies on every state it can
        // produce being one of the keys above.
        final ThreeSourceDifferenceState state = TwoStateBackedThreeState.fromDifference(difference);
        final Collection<ThreeWaySourceChoice> applicableChoices = STATE_TO_CHOICE_MAP.get(state);
        // The side is mapped to its source choice before the membership test, since the
        // collections hold ThreeWaySourceChoice values.
        final ComparisonSide sourceChoice = SideUtil.getSrcChoice(side);
        // For example, a difference in BASE_MINE_MODIFIED_BASE_THEIRS_SAME maps to MINE and
        // THEIRS, so a side whose source choice is BASE returns false and the other two return
        // true.
        return applicableChoices.contains(sourceChoice);
    }

    /**
     * Returns a new anonymous factory on each call; create ignores its graph and set arguments
     * because the decider needs only each difference's own state.
     */
    public static Factory getFactory() {
        return new Factory() {
            @Override
            public <U, V extends Difference<U> & Mergeable<U>>
                        MergeControlDisplayDecider<U, V> create(HierarchicalSideGraphModel<V> graph, MergeSet<U, V> set) {
                return new ThreeSourceMergeControlDisplayDecider<U, V>();
            }
        };
    }
}

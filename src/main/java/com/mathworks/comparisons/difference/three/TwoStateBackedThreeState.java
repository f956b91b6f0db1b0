/*
 * Holds the difference state of one item across base, mine and theirs as a nested immutable enum
 * map of two-source states, one per ordered pair of sources. The constructor takes the three
 * forward pairs, fills each self-pair with SAME and derives each backward pair by swapping
 * INSERTED and DELETED. The two factories build those three forward pairs with
 * TwoSourceDifferenceState.fromSnippets, either from loose snippets and flags or from a
 * Difference. Equality and hashing read only the forward pairs through getTwoSourceState, so
 * equals accepts any ThreeSourceDifferenceState whose three forward pairs match.
 */
package com.mathworks.comparisons.difference.three;

import com.google.common.collect.Maps;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.serialization.annotations.Serializable;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;

import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.BASE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.MINE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.THEIRS;

@Serializable
public class TwoStateBackedThreeState implements ThreeSourceDifferenceState {
    /**
     * Outer key is the first source of a pair and inner key the second; after construction it has
     * an entry for each of the nine ordered pairs of BASE, MINE and THEIRS, and neither level can
     * be changed.
     */
    private final Map<ThreeWaySourceChoice, Map<ThreeWaySourceChoice, TwoSourceDifferenceState>> fStateMap;

    public TwoStateBackedThreeState(final TwoSourceDifferenceState twoSourceBaseMine,
                                    final TwoSourceDifferenceState twoSourceBaseTheirs,
                                    final TwoSourceDifferenceState twoSourceMineTheirs) {
        final Map<ThreeWaySourceChoice, Map<ThreeWaySourceChoice, TwoSourceDifferenceState>> tempMap =
                new EnumMap<ThreeWaySourceChoice, Map<ThreeWaySourceChoice, TwoSourceDifferenceState>>(ThreeWaySourceChoice.class);
        final Map<ThreeWaySourceChoice, TwoSourceDifferenceState> baseMap =
                new EnumMap<ThreeWaySourceChoice, TwoSourceDifferenceState>(ThreeWaySourceChoice.class);
        baseMap.put(ThreeWaySourceChoice.MINE, twoSourceBaseMine);
        baseMap.put(ThreeWaySourceChoice.THEIRS, twoSourceBaseTheirs);
        // A source compared with itself is always SAME, so lookups such as (BASE, BASE) still
        // return a value.
        baseMap.put(ThreeWaySourceChoice.BASE, TwoSourceDifferenceState.SAME);
        tempMap.put(ThreeWaySourceChoice.BASE, Maps.immutableEnumMap(baseMap));

        final Map<ThreeWaySourceChoice, TwoSourceDifferenceState> mineMap =
                new EnumMap<ThreeWaySourceChoice, TwoSourceDifferenceState>(ThreeWaySourceChoice.class);
        // The backward pair is the reverse of the forward one: if base to mine is INSERTED, then
        // mine to base is DELETED.
        mineMap.put(ThreeWaySourceChoice.BASE, reverse(twoSourceBaseMine));
        mineMap.put(ThreeWaySourceChoice.THEIRS, twoSourceMineTheirs);
        mineMap.put(ThreeWaySourceChoice.MINE, TwoSourceDifferenceState.SAME);
        tempMap.put(ThreeWaySourceChoice.MINE, Maps.immutableEnumMap(mineMap));

        final Map<ThreeWaySourceChoice, TwoSourceDifferenceState> theirsMap =
                new EnumMap<ThreeWaySourceChoice, TwoSourceDifferenceState>(ThreeWaySourceChoice.class);
        theirsMap.put(ThreeWaySourceChoice.BASE, reverse(twoSourceBaseTheirs));
        // Theirs to mine is the reverse of the given mine to theirs, completing the table without
        // a fourth argument.
        theirsMap.put(ThreeWaySourceChoice.MINE, reverse(twoSourceMineTheirs));
        theirsMap.put(ThreeWaySourceChoice.THEIRS, TwoSourceDifferenceState.SAME);
        tempMap.put(ThreeWaySourceChoice.THEIRS, Maps.immutableEnumMap(theirsMap));
        fStateMap = Maps.immutableEnumMap(tempMap);
    }

    /**
     * Snippets come in the order base, theirs, mine and flags in the order base-theirs, base-mine,
     * mine-theirs, so callers must match each flag to its pair rather than to the snippet order.
     */
    public static TwoStateBackedThreeState fromSnippets(Object snippetBase, Object snippetTheirs, Object snippetMine,
                                                        boolean baseTheirsIntrinsic, boolean baseMineIntrinsic,
                                                        boolean mineTheirsIntrinsic) {
        TwoSourceDifferenceState twoSourceBaseMine =
                TwoSourceDifferenceState.fromSnippets(snippetBase, snippetMine, baseMineIntrinsic);
        TwoSourceDifferenceState twoSourceBaseTheirs =
                TwoSourceDifferenceState.fromSnippets(snippetBase, snippetTheirs, baseTheirsIntrinsic);
        TwoSourceDifferenceState twoSourceMineTheirs =
                TwoSourceDifferenceState.fromSnippets(snippetMine, snippetTheirs, mineTheirsIntrinsic);
        return new TwoStateBackedThreeState(twoSourceBaseMine, twoSourceBaseTheirs, twoSourceMineTheirs);
    }

    /**
     * Reads the base, mine and theirs snippets and the intrinsic-change flags from one difference
     * and builds the three forward pairs from them.
     */
    public static TwoStateBackedThreeState fromDifference(Difference<?> oneDifference) {
        TwoSourceDifferenceState twoSourceBaseMine =
                TwoSourceDifferenceState.fromSnippets(oneDifference.getSnippet(BASE),
                        oneDifference.getSnippet(MINE),
                        oneDifference.hasIntrinsicChanges(BASE, MINE));
        TwoSourceDifferenceState twoSourceBaseTheirs =
                TwoSourceDifferenceState.fromSnippets(oneDifference.getSnippet(BASE),
                        oneDifference.getSnippet(THEIRS), oneDifference.hasIntrinsicChanges(BASE, THEIRS));
        TwoSourceDifferenceState twoSourceMineTheirs =
                TwoSourceDifferenceState.fromSnippets(oneDifference.getSnippet(MINE),
                        oneDifference.getSnippet(THEIRS),
                        oneDifference.hasIntrinsicChanges(THEIRS, MINE));
        return new TwoStateBackedThreeState(twoSourceBaseMine, twoSourceBaseTheirs, twoSourceMineTheirs);
    }

    @Override
    public TwoSourceDifferenceState getTwoSourceState(ThreeWaySourceChoice threeSource1, ThreeWaySourceChoice threeSource2) {
        // Any ordered pair works because the constructor filled every direction; for example
        // (THEIRS, BASE) returns the reversed base-theirs state.
        return fStateMap.get(threeSource1).get(threeSource2);
    }

    /**
     * Only INSERTED and DELETED depend on direction; every other state is returned unchanged. A
     * null input throws NullPointerException at the equals call, so the constructor's arguments
     * must be non-null.
     */
    private static TwoSourceDifferenceState reverse(TwoSourceDifferenceState input) {
        if (input.equals(TwoSourceDifferenceState.DELETED)) {
            return TwoSourceDifferenceState.INSERTED;
        } else if (input.equals(TwoSourceDifferenceState.INSERTED)) {
            return TwoSourceDifferenceState.DELETED;
        }
        return input;
    }

    @Override
    public boolean equals(Object otherObject) {
        // Any ThreeSourceDifferenceState can compare equal here, not only this class, as long as
        // its base-mine, base-theirs and mine-theirs states are equal.
        if (!(otherObject instanceof ThreeSourceDifferenceState)) {
            return false;
        }
        final ThreeSourceDifferenceState other = (ThreeSourceDifferenceState)otherObject;
        return this.getBaseMine(this).equals(this.getBaseMine(other)) &&
                this.getBaseTheirs(this).equals(this.getBaseTheirs(other)) &&
                this.getMineTheirs(this).equals(this.getMineTheirs(other));
    }

    @Override
    public int hashCode() {
        // Built from the same three forward pairs, in the same order, that equals compares, so two
        // equal instances of this class get the same hash.
        final HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.getBaseMine(this));
        builder.append(this.getBaseTheirs(this));
        builder.append(this.getMineTheirs(this));
        return builder.toHashCode();
    }

    /**
     * Get a string representation containing the values in the snippet map
     *
     * @return String representation of the change state of all elements
     */
    public String toString() {
        // Joins the three forward pairs, each as its two source names and its state, all passed
        // through capFirst and separated by underscores. For example, base-mine INSERTED begins
        // the text with "Base_Mine_" followed by capFirst of INSERTED's toString.
        String outputString = "";
        outputString += capFirst(ThreeWaySourceChoice.BASE.name()) + "_" + capFirst(ThreeWaySourceChoice.MINE.name()) + "_" + capFirst(getBaseMine(this).toString()) + "_";
        outputString += capFirst(ThreeWaySourceChoice.BASE.name()) + "_" + capFirst(ThreeWaySourceChoice.THEIRS.name()) + "_" + capFirst(getBaseTheirs(this).toString()) + "_";
        outputString += capFirst(ThreeWaySourceChoice.MINE.name()) + "_" + capFirst(ThreeWaySourceChoice.THEIRS.name()) + "_" + capFirst(getMineTheirs(this).toString());
        return outputString;
    }

    /**
     * These helpers are static and take the state as a parameter, so equals can read the same
     * pairs from this object and from the other one.
     */
    private static TwoSourceDifferenceState getBaseMine(ThreeSourceDifferenceState state) {
        return state.getTwoSourceState(BASE, MINE);
    }

    private static TwoSourceDifferenceState getBaseTheirs(ThreeSourceDifferenceState state) {
        return state.getTwoSourceState(BASE, THEIRS);
    }

    private static TwoSourceDifferenceState getMineTheirs(ThreeSourceDifferenceState state) {
        return state.getTwoSourceState(MINE, THEIRS);
    }

    /**
     * Upper-cases the first character and lower-cases the rest in English, for example "THEIRS"
     * becomes "Theirs"; the input must be non-empty or substring throws.
     */
    private static String capFirst(final String input) {
        return input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase(Locale.ENGLISH);
    }
}

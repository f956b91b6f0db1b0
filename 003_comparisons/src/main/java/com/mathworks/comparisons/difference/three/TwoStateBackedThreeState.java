/*
 * Stores the pairwise change states between the base, mine and theirs sources of one difference as
 * an immutable three-by-three table built from three measured pairs. The diagonal is always SAME,
 * and each entry below it is the reverse of the matching pair above, so callers may ask for any
 * ordered pair. Factory methods derive the three pairs from raw snippets or from an existing
 * Difference. Equality, hashing and the text form all use only the base-mine, base-theirs and
 * mine-theirs pairs.
 */
package com.mathworks.comparisons.difference.three;

import com.google.common.collect.Maps;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.serialization.annotations.Serializable;

import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;

@Serializable
public class TwoStateBackedThreeState implements ThreeSourceDifferenceState {

    /**
     * The outer key is the first side and the inner key the second; both levels are immutable enum
     * maps with all three keys filled.
     */
    private final Map<ThreeWaySourceChoice, Map<ThreeWaySourceChoice, TwoSourceDifferenceState>> fStateMap;

    public TwoStateBackedThreeState(final TwoSourceDifferenceState baseMine,
                                  final TwoSourceDifferenceState baseTheirs,
                                  final TwoSourceDifferenceState mineTheirs) {
        // Example: baseMine INSERTED, baseTheirs SAME and mineTheirs DELETED give (MINE, BASE)
        // DELETED, (THEIRS, BASE) SAME and (THEIRS, MINE) INSERTED.
        Map<ThreeWaySourceChoice, Map<ThreeWaySourceChoice, TwoSourceDifferenceState>> stateMap = new EnumMap<>(ThreeWaySourceChoice.class);
        //*************************BASE ROW**********************
        Map<ThreeWaySourceChoice, TwoSourceDifferenceState> baseMap = new EnumMap<>(ThreeWaySourceChoice.class);
        baseMap.put(ThreeWaySourceChoice.MINE, baseMine);
        baseMap.put(ThreeWaySourceChoice.THEIRS, baseTheirs);
        baseMap.put(ThreeWaySourceChoice.BASE, TwoSourceDifferenceState.SAME);
        stateMap.put(ThreeWaySourceChoice.BASE, Maps.immutableEnumMap(baseMap));

        //************************ MINE ROW ***********************
        Map<ThreeWaySourceChoice, TwoSourceDifferenceState> mineMap = new EnumMap<>(ThreeWaySourceChoice.class);
        mineMap.put(ThreeWaySourceChoice.BASE, reverse(baseMine));
        mineMap.put(ThreeWaySourceChoice.THEIRS, mineTheirs);
        mineMap.put(ThreeWaySourceChoice.MINE, TwoSourceDifferenceState.SAME);
        stateMap.put(ThreeWaySourceChoice.MINE, Maps.immutableEnumMap(mineMap));

        //***********************THEIR ROW*********************X
        Map<ThreeWaySourceChoice, TwoSourceDifferenceState> theirMap = new EnumMap<>(ThreeWaySourceChoice.class);
        theirMap.put(ThreeWaySourceChoice.BASE, reverse(baseTheirs));
        theirMap.put(ThreeWaySourceChoice.MINE, reverse(mineTheirs));
        theirMap.put(ThreeWaySourceChoice.THEIRS, TwoSourceDifferenceState.SAME);
        stateMap.put(ThreeWaySourceChoice.THEIRS, Maps.immutableEnumMap(theirMap));
        fStateMap = Maps.immutableEnumMap(stateMap);
    }

    /**
     * The snippets arrive in the order base, theirs, mine, and the flags in the order base-theirs,
     * base-mine, mine-theirs. Each is routed to the constructor pair it names, so swapping
     * arguments changes the table without any error.
     */
    public static TwoStateBackedThreeState fromSnippets(final Object baseSnippet, final Object theirsSnippet,
                                                        final Object mineSnippet,
                                                        final boolean baseTheirsIntrinsicChange,
                                                        final boolean baseMineIntrinsicChange,
                                                        final boolean mineTheirsIntrinsicChange) {
        return new TwoStateBackedThreeState(
                TwoSourceDifferenceState.fromSnippets(baseSnippet, mineSnippet, baseMineIntrinsicChange),
                TwoSourceDifferenceState.fromSnippets(baseSnippet, theirsSnippet, baseTheirsIntrinsicChange),
                TwoSourceDifferenceState.fromSnippets(mineSnippet, theirsSnippet, mineTheirsIntrinsicChange));
    }

    /**
     * Reads the three snippets by ThreeWaySourceChoice and asks the difference for intrinsic
     * changes per pair; the mine-theirs pair is queried with THEIRS before MINE.
     */
    public static TwoStateBackedThreeState fromDifference(final Difference<?> difference) {
        return new TwoStateBackedThreeState(
                TwoSourceDifferenceState.fromSnippets(difference.getSnippet(ThreeWaySourceChoice.BASE),
                        difference.getSnippet(ThreeWaySourceChoice.MINE), difference.hasIntrinsicChanges(ThreeWaySourceChoice.BASE, ThreeWaySourceChoice.MINE)),
                TwoSourceDifferenceState.fromSnippets(difference.getSnippet(ThreeWaySourceChoice.BASE),
                        difference.getSnippet(ThreeWaySourceChoice.THEIRS), difference.hasIntrinsicChanges(ThreeWaySourceChoice.BASE, ThreeWaySourceChoice.THEIRS)),
                TwoSourceDifferenceState.fromSnippets(difference.getSnippet(ThreeWaySourceChoice.MINE),
                        difference.getSnippet(ThreeWaySourceChoice.THEIRS), difference.hasIntrinsicChanges(ThreeWaySourceChoice.THEIRS, ThreeWaySourceChoice.MINE)));
    }

    @Override public TwoSourceDifferenceState getTwoSourceState(final ThreeWaySourceChoice sideOne, final ThreeWaySourceChoice sideTwo) {
        // Asking for (MINE, BASE) returns the reversed base-mine state rather than the base-mine
        // state itself.
        return fStateMap.get(sideOne).get(sideTwo);
    }

    private static TwoSourceDifferenceState reverse(final TwoSourceDifferenceState state) {
        // Only DELETED and INSERTED flip, because reading a pair in the other direction turns an
        // insertion into a deletion; SAME and every other state are returned unchanged.
        if (state.equals(TwoSourceDifferenceState.DELETED)) {
            return TwoSourceDifferenceState.INSERTED;
        }
        if (state.equals(TwoSourceDifferenceState.INSERTED)) {
            return TwoSourceDifferenceState.DELETED;
        }
        return state;
    }

    @Override
    public boolean equals(Object obj) {
        // Accepts any ThreeSourceDifferenceState, not just this class, and compares only the three
        // upper pairs, which fully determine this table.
        if (!(obj instanceof ThreeSourceDifferenceState)) {
            return false;
        }
        ThreeSourceDifferenceState state = (ThreeSourceDifferenceState) obj;
        return getBaseMine(this).equals(getBaseMine(state))
                && getBaseTheirs(this).equals(getBaseTheirs(state))
                && getMineTheirs(this).equals(getMineTheirs(state));
    }

    @Override
    public int hashCode() {
        // Hashes the same three pairs that equals compares, which keeps the two consistent.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(getBaseMine(this)).append(getBaseTheirs(this)).append(getMineTheirs(this));
        return builder.toHashCode();
    }

    /** Creation of a string representation of a three state.*/
    @Override
    public String toString() {
        // Produces text such as Base_Mine_Inserted_Base_Theirs_Same_Mine_Theirs_Deleted when the
        // states print as their upper-case names; every part goes through capFirst.
        String value = "" +
                //Base to Mine
                //Like Base_Mine_Deleted_
                capFirst(ThreeWaySourceChoice.BASE.name()) + "_" +
                capFirst(ThreeWaySourceChoice.MINE.name()) + "_" + //Mine
                capFirst(getBaseMine(this).toString()) + "_";

        value = //Append Semantics
            value +
                //Base to Theirs
                capFirst(ThreeWaySourceChoice.BASE.name()) + "_" +
                capFirst(ThreeWaySourceChoice.THEIRS.name()) + "_" +
                capFirst(getBaseTheirs(this).toString()) + "_";

         value =   value +
                 //Mine to Theirs
                 capFirst(ThreeWaySourceChoice.MINE.name()) + "_" +
                 capFirst(ThreeWaySourceChoice.THEIRS.name()) + "_" +
                 capFirst(getMineTheirs(this).toString());
        return value;
    }


    /**
     * These three accessors read the pairs the constructor takes as input, and they accept any
     * ThreeSourceDifferenceState so that equals can apply them to the other object.
     */
    private static TwoSourceDifferenceState getBaseMine(ThreeSourceDifferenceState state) {
        return state.getTwoSourceState(ThreeWaySourceChoice.BASE, ThreeWaySourceChoice.MINE);
    }

    private static TwoSourceDifferenceState getBaseTheirs(ThreeSourceDifferenceState state) {
        return state.getTwoSourceState(ThreeWaySourceChoice.BASE, ThreeWaySourceChoice.THEIRS);
    }

    private static TwoSourceDifferenceState getMineTheirs(ThreeSourceDifferenceState state) {
        return state.getTwoSourceState(ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.THEIRS);
    }

    private static String capFirst(String name) {
        // Upper-cases the first character and lower-cases the rest, so THEIRS becomes Theirs.
        return name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
    }

}

/*
 * Builds each named three-way state once, when the class loads, from three two-source states: base
 * to mine, base to theirs, and mine to theirs. It keeps them in one read-only collection in
 * declaration order. Names list only the first two states unless they leave the third open, as
 * with two modifications or two insertions. Each constant is its own object made by the private
 * factory, so callers hold these shared instances and never create new ones.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

import static com.mathworks.comparisons.difference.two.TwoSourceDifferenceState.DELETED;
import static com.mathworks.comparisons.difference.two.TwoSourceDifferenceState.INSERTED;
import static com.mathworks.comparisons.difference.two.TwoSourceDifferenceState.MODIFIED;
import static com.mathworks.comparisons.difference.two.TwoSourceDifferenceState.SAME;

/**
 * The possible three-way states, named by their base-mine and base-theirs states (and the
 * mine-theirs state where those two do not decide it).
 */
public final class ThreeWayDiffStates {

    /**
     * Arguments run base-mine, base-theirs, mine-theirs. Here all three sides agree, so every pair
     * is SAME.
     */
    public static final ThreeSourceDifferenceState BASE_MINE_SAME_BASE_THEIRS_SAME = of(SAME, SAME, SAME);
    public static final ThreeSourceDifferenceState BASE_MINE_SAME_BASE_THEIRS_MODIFIED = of(SAME, MODIFIED, MODIFIED);
    public static final ThreeSourceDifferenceState BASE_MINE_SAME_BASE_THEIRS_INSERTED = of(SAME, INSERTED, INSERTED);
    public static final ThreeSourceDifferenceState BASE_MINE_SAME_BASE_THEIRS_DELETED = of(SAME, DELETED, DELETED);
    public static final ThreeSourceDifferenceState BASE_MINE_MODIFIED_BASE_THEIRS_SAME = of(MODIFIED, SAME, MODIFIED);
    public static final ThreeSourceDifferenceState BASE_MINE_MODIFIED_BASE_THEIRS_DELETED = of(MODIFIED, DELETED, DELETED);
    /**
     * Both sides modified the base, but the first two states cannot say whether they did it the
     * same way, so this one and the next differ only in the mine-theirs state.
     */
    public static final ThreeSourceDifferenceState BASE_MINE_MODIFIED_BASE_THEIRS_MODIFIED_MINE_THEIRS_SAME = of(MODIFIED, MODIFIED, SAME);
    public static final ThreeSourceDifferenceState BASE_MINE_MODIFIED_BASE_THEIRS_MODIFIED_MINE_THEIRS_MODIFIED = of(MODIFIED, MODIFIED, MODIFIED);
    /**
     * Worked case: mine adds what base and theirs lack, so going from mine to theirs it
     * disappears, giving DELETED as the third state.
     */
    public static final ThreeSourceDifferenceState BASE_MINE_INSERTED_BASE_THEIRS_SAME = of(INSERTED, SAME, DELETED);
    public static final ThreeSourceDifferenceState BASE_MINE_INSERTED_BASE_THEIRS_INSERTED_MINE_THEIRS_SAME = of(INSERTED, INSERTED, SAME);
    public static final ThreeSourceDifferenceState BASE_MINE_INSERTED_BASE_THEIRS_INSERTED_MINE_THEIRS_MODIFIED = of(INSERTED, INSERTED, MODIFIED);
    /**
     * The reverse of an insertion: mine lacks what base and theirs have, so mine to theirs reads
     * INSERTED.
     */
    public static final ThreeSourceDifferenceState BASE_MINE_DELETED_BASE_THEIRS_SAME = of(DELETED, SAME, INSERTED);
    public static final ThreeSourceDifferenceState BASE_MINE_DELETED_BASE_THEIRS_MODIFIED = of(DELETED, MODIFIED, INSERTED);
    public static final ThreeSourceDifferenceState BASE_MINE_DELETED_BASE_THEIRS_DELETED = of(DELETED, DELETED, SAME);

    /**
     * Declared after the constants because static fields initialize in text order; placed earlier,
     * it would capture nulls. The LinkedHashSet keeps declaration order and holds each of the
     * fourteen objects once.
     */
    private static final Collection<ThreeSourceDifferenceState> DISTINCT_VALUES = Collections.unmodifiableCollection(
            new LinkedHashSet<>(Arrays.asList(
                    BASE_MINE_SAME_BASE_THEIRS_SAME, BASE_MINE_SAME_BASE_THEIRS_MODIFIED,
                    BASE_MINE_SAME_BASE_THEIRS_INSERTED, BASE_MINE_SAME_BASE_THEIRS_DELETED,
                    BASE_MINE_MODIFIED_BASE_THEIRS_SAME, BASE_MINE_MODIFIED_BASE_THEIRS_DELETED,
                    BASE_MINE_MODIFIED_BASE_THEIRS_MODIFIED_MINE_THEIRS_SAME,
                    BASE_MINE_MODIFIED_BASE_THEIRS_MODIFIED_MINE_THEIRS_MODIFIED,
                    BASE_MINE_INSERTED_BASE_THEIRS_SAME,
                    BASE_MINE_INSERTED_BASE_THEIRS_INSERTED_MINE_THEIRS_SAME,
                    BASE_MINE_INSERTED_BASE_THEIRS_INSERTED_MINE_THEIRS_MODIFIED,
                    BASE_MINE_DELETED_BASE_THEIRS_SAME, BASE_MINE_DELETED_BASE_THEIRS_MODIFIED,
                    BASE_MINE_DELETED_BASE_THEIRS_DELETED)));

    private ThreeWayDiffStates() {
    }

    /**
     * Every state once.
     */
    public static Collection<ThreeSourceDifferenceState> distinctValues() {
        // Every call returns the same shared, unmodifiable collection.
        return DISTINCT_VALUES;
    }

    private static ThreeSourceDifferenceState of(TwoSourceDifferenceState baseMine,
                                                 TwoSourceDifferenceState baseTheirs,
                                                 TwoSourceDifferenceState mineTheirs) {
        return new TwoStateBackedThreeState(baseMine, baseTheirs, mineTheirs);
    }
}

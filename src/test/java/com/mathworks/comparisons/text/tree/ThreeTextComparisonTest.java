/*
 * Checks the line-grouped three-way text comparison of base, mine and theirs. Each resulting
 * difference is mapped to its three-way state and to its trimmed mine text, and both lists are
 * compared in document order.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.three.ImmutableThreeSrcCollection;
import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.three.TwoStateBackedThreeState;
import com.mathworks.comparisons.source.impl.StringSource;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.mathworks.comparisons.difference.three.ThreeWayDiffStates.BASE_MINE_MODIFIED_BASE_THEIRS_MODIFIED_MINE_THEIRS_MODIFIED;
import static com.mathworks.comparisons.difference.three.ThreeWayDiffStates.BASE_MINE_MODIFIED_BASE_THEIRS_SAME;
import static com.mathworks.comparisons.difference.three.ThreeWayDiffStates.BASE_MINE_SAME_BASE_THEIRS_MODIFIED;
import static com.mathworks.comparisons.difference.three.ThreeWayDiffStates.BASE_MINE_SAME_BASE_THEIRS_SAME;
import static org.junit.Assert.assertEquals;

public class ThreeTextComparisonTest {

    private static StringSource source(String name, String text) {
        return new StringSource(name, text, null);
    }

    @Test
    public void changesAreTheirsOnlyMineOnlyOrBoth() throws Exception {
        ThreeTextComparison comparison = new ThreeTextComparison(new ImmutableThreeSrcCollection<>(
                source("base", "one two three\nfour five six\nseven eight nine\nten eleven twelve\nend"),
                source("mine", "one two three\nfour five SIX\nseven eight nine\nten eleven MINE\nend"),
                source("theirs", "one two three\nfour five six\nseven eight NINE\nten eleven THEIRS\nend")));

        List<ThreeSourceDifferenceState> states = new ArrayList<>();
        List<String> mineTexts = new ArrayList<>();
        for (Difference<LineGroupedTextSnippet> d : comparison.getResult().get().getDifferences()) {
            // Gives one ThreeSourceDifferenceState per group, read from that difference.
            states.add(TwoStateBackedThreeState.fromDifference(d));
            // trim() keeps any line-ending characters on the snippet text out of the comparison.
            mineTexts.add(d.getSnippet(ThreeWaySourceChoice.MINE).getText().trim());
        }
        assertEquals(List.of(BASE_MINE_SAME_BASE_THEIRS_SAME,
                             BASE_MINE_MODIFIED_BASE_THEIRS_SAME,
                             BASE_MINE_SAME_BASE_THEIRS_MODIFIED,
                             BASE_MINE_MODIFIED_BASE_THEIRS_MODIFIED_MINE_THEIRS_MODIFIED,
                             BASE_MINE_SAME_BASE_THEIRS_SAME), states);
        // Mine's texts carry the SIX and MINE edits and keep the base text where only theirs
        // changed.
        assertEquals(List.of("one two three", "four five SIX", "seven eight nine", "ten eleven MINE", "end"), mineTexts);
    }
}

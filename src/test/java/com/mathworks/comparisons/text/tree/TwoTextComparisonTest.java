/*
 * Checks how TwoTextComparison pairs lines: which are matched as same or modified, and which
 * become insertions or deletions. It also checks that the difference list and the difference
 * graph's roots come in the same order. describe turns differences into "STATE left|right"
 * strings, with "-" for an absent side.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.util.Side;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class TwoTextComparisonTest {

    /** One entry per line difference: state, left text, right text. */
    static List<String> describe(Iterable<Difference<LineTextSnippet>> differences) {
        List<String> lines = new ArrayList<>();
        for (Difference<LineTextSnippet> d : differences) {
            lines.add(TwoSourceDifferenceState.fromTwoDifference(d) + " " + text(d, Side.LEFT) + "|" + text(d, Side.RIGHT));
        }
        return lines;
    }

    private static String text(Difference<LineTextSnippet> d, Side side) {
        LineTextSnippet snippet = d.getSnippet(side);
        // Trimmed, so a blank line reads as an empty string and shows as "SAME |".
        return snippet == null ? "-" : snippet.getText().trim();
    }

    static DiffResult<LineTextSnippet, Difference<LineTextSnippet>> compare(String left, String right) throws Exception {
        return new TwoTextComparison(left, right, null).getResult().get();
    }

    @Test
    public void linesArePairedInsertedAndDeletedInOrder() throws Exception {
        // "old line here" is expected to pair with "old line there" as MODIFIED, while "removed
        // entirely" has no partner and is DELETED; "added first" is INSERTED ahead of the modified
        // pair.
        DiffResult<LineTextSnippet, Difference<LineTextSnippet>> result = compare(
                "keep one\nold line here\n\nremoved entirely\nkeep two",
                "keep one\nadded first\nold line there\n\nkeep two");
        List<String> expected = List.of(
                "SAME keep one|keep one",
                "INSERTED -|added first",
                "MODIFIED old line here|old line there",
                "SAME |",
                "DELETED removed entirely|-",
                "SAME keep two|keep two");
        assertEquals(expected, describe(result.getDifferences()));
        // the graph walks the lines in the same order (an inserted line is not moved to the end)
        assertEquals(expected, describe(result.getDifferenceGraphModel().getRoots()));
    }

    @Test
    public void unrelatedLinesAreNotPaired() throws Exception {
        // "alpha" and "beta gamma" share no word and stay unpaired; the insertion is expected
        // before the deletion.
        assertEquals(List.of("INSERTED -|beta gamma", "DELETED alpha|-"),
                describe(compare("alpha", "beta gamma").getDifferences()));
    }
}

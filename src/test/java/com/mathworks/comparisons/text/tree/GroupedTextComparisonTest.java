/*
 * Checks that GroupedTextComparison, wrapping a TwoTextComparison of two strings, merges each run
 * of neighbouring line differences with the same state into one block. The groups helper turns
 * each block into "STATE leftCount|rightCount", so a whole result can be compared as one list.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.util.Side;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GroupedTextComparisonTest {

    private static List<String> groups(String left, String right) throws Exception {
        GroupedTextComparison grouped = new GroupedTextComparison(new TwoTextComparison(left, right, null));
        List<String> groups = new ArrayList<>();
        for (Difference<LineGroupedTextSnippet> d : grouped.getResult().get().getDifferences()) {
            // A side with no snippet prints "-" rather than 0, so an inserted block reads as
            // "-|3".
            groups.add(TwoSourceDifferenceState.fromTwoDifference(d) + " " + lines(d, Side.LEFT) + "|" + lines(d, Side.RIGHT));
        }
        return groups;
    }

    private static String lines(Difference<LineGroupedTextSnippet> d, Side side) {
        LineGroupedTextSnippet snippet = d.getSnippet(side);
        return snippet == null ? "-" : String.valueOf(snippet.getLineSnippets().size());
    }

    @Test
    public void eachRunOfEqualStateIsOneBlock() throws Exception {
        // Trace: a and b match (SAME 2|2), the two gone lines form one DELETED block, c matches,
        // the three new lines form one INSERTED block, and d closes with SAME 1|1.
        assertEquals(List.of("SAME 2|2", "DELETED 2|-", "SAME 1|1", "INSERTED -|3", "SAME 1|1"),
                groups("a\nb\ngone one\ngone two\nc\nd",
                       "a\nb\nc\nnew x\nnew y\nnew z\nd"));
    }

    @Test
    public void noLinesGiveNoBlock() throws Exception {
        // Null for both texts is expected to give an empty list, not one empty block.
        assertTrue(groups(null, null).isEmpty());
    }
}

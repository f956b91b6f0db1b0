/*
 * Runs three matching algorithms over the same two string lists and checks which index pairs each
 * one matches. The helper reads back the matched flags on both sides, zips them into "left-right"
 * pairs and asserts that each paired item is equal on both sides.
 */
package com.mathworks.comparisons.algorithms;

import com.mathworks.comparisons.difference.text.StrictStringCompare;
import com.mathworks.comparisons.util.Side;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MatchingAlgorithmsTest {

    /**
     * On the left, b and c occur twice and a once; on the right each occurs once. So two matches,
     * such as b then c, is the most an order-preserving matching can keep.
     */
    private static final List<String> LEFT = Arrays.asList("b", "b", "c", "c", "a");
    private static final List<String> RIGHT = Arrays.asList("a", "b", "c");

    /** Pairs "left-right" in order, checking each side's matched flags agree. */
    private static List<String> pairs(MatchingAlgorithm<String> algorithm, List<String> left, List<String> right) {
        MatchingResult result = algorithm.match(left, right, new StrictStringCompare());
        List<Integer> l = new ArrayList<>();
        List<Integer> r = new ArrayList<>();
        for (int i = 0; i < left.size(); i++) {
            if (result.isObjectMatched(Side.LEFT, i)) {
                l.add(i);
            }
        }
        for (int j = 0; j < right.size(); j++) {
            if (result.isObjectMatched(Side.RIGHT, j)) {
                r.add(j);
            }
        }
        assertEquals(l.size(), r.size());
        List<String> pairs = new ArrayList<>();
        // Pairing the k-th matched index on each side assumes the matches do not cross. This holds
        // for every expected result here, where the left and right indices both rise.
        for (int k = 0; k < l.size(); k++) {
            assertEquals(left.get(l.get(k)), right.get(r.get(k)));
            pairs.add(l.get(k) + "-" + r.get(k));
        }
        return pairs;
    }

    @Test
    public void lcsKeepsTheMostMatchesTakingTheLastEqualItem() {
        // Pairs left 1 with right 1 and left 2 with right 2, that is, the second b and the first
        // c.
        assertEquals(Arrays.asList("1-1", "2-2"), pairs(new LCS1<>(), LEFT, RIGHT));
    }

    @Test
    public void myersKeepsTheMostMatchesAlongTheFirstDiagonal() {
        // Takes the first b, at left index 0, together with the same c at left index 2.
        assertEquals(Arrays.asList("0-1", "2-2"), pairs(new GreedyMyersMatcher<>(), LEFT, RIGHT));
    }

    @Test
    public void patienceAnchorsOnTheItemThatIsUniqueOnBothSides() {
        // Only a occurs once on each side, so it is the sole anchor. b and c lie before it on the
        // left but after it on the right, so none of them can be matched along with it.
        assertEquals(Arrays.asList("4-0"), pairs(new PatienceMatcher<>(), LEFT, RIGHT));
    }

    @Test
    public void emptyListsMatchNothing() {
        // An empty side leaves no matched index on either side, so the list of pairs is empty.
        assertEquals(Arrays.asList(), pairs(new GreedyMyersMatcher<>(), Arrays.asList(), RIGHT));
        assertEquals(Arrays.asList(), pairs(new PatienceMatcher<>(), LEFT, Arrays.asList()));
    }
}

package com.mathworks.comparisons.algorithms;

import com.mathworks.comparisons.util.Side;

/**
 * The items of the left (first) and right (second) list that an alignment matched. The k-th
 * matched left item is paired with the k-th matched right item.
 */
public class MatchingResult {

    private final int[] fLeftToRight;
    private final boolean[] fRightMatched;

    /**
     * @param leftToRight for each left index, the matched right index or -1; matched right
     *                    indices must increase with the left index.
     */
    MatchingResult(int[] leftToRight, int rightSize) {
        fLeftToRight = leftToRight;
        fRightMatched = new boolean[rightSize];
        for (int right : leftToRight) {
            if (right >= 0) {
                fRightMatched[right] = true;
            }
        }
    }

    public boolean isObjectMatched(Side side, int index) {
        return side == Side.LEFT ? fLeftToRight[index] >= 0 : fRightMatched[index];
    }
}

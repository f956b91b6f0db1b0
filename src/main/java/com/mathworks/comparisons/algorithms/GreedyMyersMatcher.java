/*
 * Finds a shortest edit script between two lists and records the matched index pairs in an
 * Alignment. match first trims equal runs at both ends. align then searches forward, saving for
 * each edit count d the furthest position reached on each diagonal. backtrack replays these rows
 * from the end to mark each diagonal run as matched.
 */
package com.mathworks.comparisons.algorithms;

import java.util.ArrayList;
import java.util.List;

/**
 * Myers' greedy O(ND) difference algorithm: a shortest edit script, found by following
 * diagonals of equal items.
 */
public class GreedyMyersMatcher<T> implements MatchingAlgorithm<T> {

    @Override
    public MatchingResult match(List<T> left, List<T> right, CompareFunction<T> compareFunction) {
        Alignment<T> a = new Alignment<>(left, right, compareFunction);
        int[] range = a.trim(0, left.size(), 0, right.size());
        align(a, range[0], range[1], range[2], range[3]);
        return a.result();
    }

    /**
     * Matches the items of the ranges [l1,l2) x [r1,r2) along a shortest edit path.
     */
    static <T> void align(Alignment<T> a, int l1, int l2, int r1, int r2) {
        // v is indexed by diagonal k plus offset; k±1 ranges from -max-1 to max+1, which fits
        // 2*max+3 slots. With empty ranges, d=0 ends the search at once.
        int n = l2 - l1, m = r2 - r1, max = n + m, offset = max + 1;
        int[] v = new int[2 * max + 3];
        // trace.get(d) holds the furthest x on diagonals -d..d after step d
        List<int[]> trace = new ArrayList<>();
        for (int d = 0; d <= max; d++) {
            int[] row = new int[2 * d + 1];
            for (int k = -d; k <= d; k += 2) {
                // Step down from diagonal k+1 (an insertion) when it reached further; otherwise
                // step right from k-1 (a deletion).
                int x = (k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1]))
                        ? v[offset + k + 1] : v[offset + k - 1] + 1;
                int y = x - k;
                while (x < n && y < m && a.equal(l1 + x, r1 + y)) {
                    x++;
                    y++;
                }
                v[offset + k] = x;
                row[k + d] = x;
                if (x >= n && y >= m) {
                    trace.add(row);
                    backtrack(a, trace, l1, r1, n, m);
                    return;
                }
            }
            trace.add(row);
        }
    }

    private static <T> void backtrack(Alignment<T> a, List<int[]> trace, int l1, int r1, int x, int y) {
        for (int d = trace.size() - 1; d >= 0; d--) {
            int k = x - y;
            int prevX = 0, prevY = 0;
            if (d > 0) {
                int[] prev = trace.get(d - 1);
                // The forward choice is replayed on the saved row; row d-1 is indexed by k+d-1,
                // not by offset.
                boolean down = k == -d || (k != d && prev[k - 1 + d - 1] < prev[k + 1 + d - 1]);
                int prevK = down ? k + 1 : k - 1;
                prevX = prev[prevK + d - 1];
                prevY = prevX - prevK;
            }
            // Items walked diagonally are equal, so each one is recorded as a match.
            while (x > prevX && y > prevY) {
                a.match(l1 + --x, r1 + --y);
            }
            x = prevX;
            y = prevY;
        }
    }
}

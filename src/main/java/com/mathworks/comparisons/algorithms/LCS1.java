package com.mathworks.comparisons.algorithms;

import java.util.List;

/**
 * Longest common subsequence by dynamic programming (quadratic time and memory): the largest
 * possible number of matched items.
 */
public class LCS1<T> implements MatchingAlgorithm<T> {

    @Override
    public MatchingResult match(List<T> left, List<T> right, CompareFunction<T> compareFunction) {
        Alignment<T> a = new Alignment<>(left, right, compareFunction);
        int[] range = a.trim(0, left.size(), 0, right.size());
        int l1 = range[0], n = range[1] - l1, r1 = range[2], m = range[3] - r1;
        // length[i][j]: LCS length of the suffixes starting at l1 + i and r1 + j
        int[][] length = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                length[i][j] = a.equal(l1 + i, r1 + j)
                        ? length[i + 1][j + 1] + 1
                        : Math.max(length[i + 1][j], length[i][j + 1]);
            }
        }
        int i = 0, j = 0;
        while (i < n && j < m) {
            if (a.equal(l1 + i, r1 + j)) {
                a.match(l1 + i++, r1 + j++);
            } else if (length[i + 1][j] >= length[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        return a.result();
    }
}

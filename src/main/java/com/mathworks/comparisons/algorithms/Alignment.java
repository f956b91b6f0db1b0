package com.mathworks.comparisons.algorithms;

import java.util.Arrays;
import java.util.List;

/**
 * Shared state of one alignment run: the two lists, the compare function (each pair asked at
 * most once when the lists are small enough) and the matches found so far.
 */
class Alignment<T> {

    private static final int MAX_CACHED_PAIRS = 1 << 22;

    final List<T> fLeft;
    final List<T> fRight;
    private final CompareFunction<T> fCompareFunction;
    private final byte[] fCache;
    final int[] fLeftToRight;

    Alignment(List<T> left, List<T> right, CompareFunction<T> compareFunction) {
        fLeft = left;
        fRight = right;
        fCompareFunction = compareFunction;
        long pairs = (long) left.size() * right.size();
        fCache = pairs <= MAX_CACHED_PAIRS ? new byte[(int) pairs] : null;
        fLeftToRight = new int[left.size()];
        Arrays.fill(fLeftToRight, -1);
    }

    boolean equal(int l, int r) {
        if (fCache == null) {
            return fCompareFunction.equals(fLeft.get(l), fRight.get(r));
        }
        int i = l * fRight.size() + r;
        if (fCache[i] == 0) {
            fCache[i] = fCompareFunction.equals(fLeft.get(l), fRight.get(r)) ? (byte) 1 : (byte) 2;
        }
        return fCache[i] == 1;
    }

    void match(int l, int r) {
        fLeftToRight[l] = r;
    }

    MatchingResult result() {
        return new MatchingResult(fLeftToRight, fRight.size());
    }

    /**
     * Matches equal items at the start and end of the ranges [l1,l2) x [r1,r2) and returns the
     * remaining inner range as {l1, l2, r1, r2}.
     */
    int[] trim(int l1, int l2, int r1, int r2) {
        while (l1 < l2 && r1 < r2 && equal(l1, r1)) {
            match(l1++, r1++);
        }
        while (l1 < l2 && r1 < r2 && equal(l2 - 1, r2 - 1)) {
            match(--l2, --r2);
        }
        return new int[]{l1, l2, r1, r2};
    }
}

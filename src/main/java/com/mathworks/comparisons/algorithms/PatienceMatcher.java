package com.mathworks.comparisons.algorithms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Patience diff: items that occur exactly once on each side, and that the compare function finds
 * equal, are anchors; the longest run of anchors in the same order is matched, and the stretches
 * between them are aligned again the same way (with Myers' algorithm where no anchor is left).
 */
public class PatienceMatcher<T> implements MatchingAlgorithm<T> {

    @Override
    public MatchingResult match(List<T> left, List<T> right, CompareFunction<T> compareFunction) {
        Alignment<T> a = new Alignment<>(left, right, compareFunction);
        align(a, 0, left.size(), 0, right.size());
        return a.result();
    }

    private static <T> void align(Alignment<T> a, int l1, int l2, int r1, int r2) {
        int[] range = a.trim(l1, l2, r1, r2);
        l1 = range[0];
        l2 = range[1];
        r1 = range[2];
        r2 = range[3];
        if (l1 == l2 || r1 == r2) {
            return;
        }
        List<int[]> anchors = longestIncreasing(uniquePairs(a, l1, l2, r1, r2));
        if (anchors.isEmpty()) {
            GreedyMyersMatcher.align(a, l1, l2, r1, r2);
            return;
        }
        int l = l1, r = r1;
        for (int[] anchor : anchors) {
            align(a, l, anchor[0], r, anchor[1]);
            a.match(anchor[0], anchor[1]);
            l = anchor[0] + 1;
            r = anchor[1] + 1;
        }
        align(a, l, l2, r, r2);
    }

    /**
     * The pairs (l, r), in left order, of items that occur once in each range (as equal objects)
     * and that the compare function finds equal.
     */
    private static <T> List<int[]> uniquePairs(Alignment<T> a, int l1, int l2, int r1, int r2) {
        // per item: its count on the left, its count on the right, its right index
        Map<T, int[]> occurrences = new HashMap<>();
        for (int r = r1; r < r2; r++) {
            int[] o = occurrences.computeIfAbsent(a.fRight.get(r), k -> new int[3]);
            o[1]++;
            o[2] = r;
        }
        for (int l = l1; l < l2; l++) {
            occurrences.computeIfAbsent(a.fLeft.get(l), k -> new int[3])[0]++;
        }
        List<int[]> pairs = new ArrayList<>();
        for (int l = l1; l < l2; l++) {
            int[] o = occurrences.get(a.fLeft.get(l));
            if (o[0] == 1 && o[1] == 1 && a.equal(l, o[2])) {
                pairs.add(new int[]{l, o[2]});
            }
        }
        return pairs;
    }

    /**
     * The longest subsequence of the pairs whose right indices increase (patience sorting).
     */
    private static List<int[]> longestIncreasing(List<int[]> pairs) {
        List<Integer> pileTops = new ArrayList<>();
        int[] previous = new int[pairs.size()];
        for (int i = 0; i < pairs.size(); i++) {
            int lo = 0, hi = pileTops.size();
            while (lo < hi) {
                int mid = (lo + hi) >>> 1;
                if (pairs.get(pileTops.get(mid))[1] < pairs.get(i)[1]) {
                    lo = mid + 1;
                } else {
                    hi = mid;
                }
            }
            previous[i] = lo > 0 ? pileTops.get(lo - 1) : -1;
            if (lo == pileTops.size()) {
                pileTops.add(i);
            } else {
                pileTops.set(lo, i);
            }
        }
        List<int[]> result = new ArrayList<>();
        for (int i = pileTops.isEmpty() ? -1 : pileTops.get(pileTops.size() - 1); i >= 0; i = previous[i]) {
            result.add(0, pairs.get(i));
        }
        return result;
    }
}

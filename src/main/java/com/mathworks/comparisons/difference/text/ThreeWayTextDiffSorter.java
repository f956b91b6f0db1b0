/*
 * Orders three-way line differences into a single list. Each difference is keyed by the first of
 * base, mine or theirs that has a snippet. All differences are sorted by base, then mine, then
 * theirs line number, with missing snippets last, and then grouped by that key. The base group is
 * the starting list; the mine group and then the theirs group are merged into it by insertDiffs.
 * Each insert goes before the first later entry whose line number on that side is not smaller.
 */
package com.mathworks.comparisons.difference.text;

import com.google.common.collect.Lists;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ThreeWayTextDiffSorter {

    private ThreeWayTextDiffSorter() {

    }

    public static <S extends LineTextSnippet> DifferenceSet<S, Difference<S>> getSortedThreeDiffs(DifferenceSet<S, Difference<S>> diffs) {
        List<Difference<S>> diffList = Lists.newArrayList(diffs);
        // getLineNumber searches the whole document for its snippet, so every comparison in this
        // sort costs a list scan.
        Comparator<LineTextSnippet> lexicalLineOrder = Comparator.nullsLast(Comparator.comparingInt(LineTextSnippet::getLineNumber));
        // A difference with no snippet on any side falls into the THEIRS group.
        Function<Difference, ComparisonSide> diffToSide = (Difference d) -> {
            if (d.getSnippet(ThreeWaySourceChoice.BASE) != null) {
                return ThreeWaySourceChoice.BASE;
            } else if (d.getSnippet(ThreeWaySourceChoice.MINE) != null) {
                return ThreeWaySourceChoice.MINE;
            } else {
                return ThreeWaySourceChoice.THEIRS;
            }
        };

        //Each group represents a list of differences that is sorted by order of appearance and only contains one type of source change
        Map<ComparisonSide, List<Difference<S>>> groupBySide = diffList
                .stream()
                .sorted(Comparator.comparing((Difference<S> t) -> t.getSnippet(ThreeWaySourceChoice.BASE), lexicalLineOrder)
                        .thenComparing(t -> t.getSnippet(ThreeWaySourceChoice.MINE), lexicalLineOrder)
                        .thenComparing(t -> t.getSnippet(ThreeWaySourceChoice.THEIRS), lexicalLineOrder))
                .collect(Collectors.groupingBy(diffToSide));

        // With no base differences the merge starts from an empty list, and the mine and theirs
        // differences are then appended in sorted order.
        List<Difference<S>> base = groupBySide.containsKey(ThreeWaySourceChoice.BASE) ? groupBySide.get(ThreeWaySourceChoice.BASE) : new ArrayList<>();

        if (groupBySide.containsKey(ThreeWaySourceChoice.MINE)) {
            insertDiffs(groupBySide.get(ThreeWaySourceChoice.MINE), base);
        }

        if (groupBySide.containsKey(ThreeWaySourceChoice.THEIRS)) {
            insertDiffs(groupBySide.get(ThreeWaySourceChoice.THEIRS), base);
        }

        return new ArrayBackedDifferenceSet<>(base);
    }

    private static <S extends LineTextSnippet> void insertDiffs(List<Difference<S>> diffsToInsert, List<Difference<S>> base) {
        // insertIdx carries over between differences. Because diffsToInsert is already sorted,
        // each search resumes just after the previous insertion.
        int insertIdx = 0;
        for (Difference<S> d : diffsToInsert) {
            S diffMineSnippet = d.getSnippet(ThreeWaySourceChoice.MINE);
            S diffTheirsSnippet = d.getSnippet(ThreeWaySourceChoice.THEIRS);
            boolean inserted = false;
            while (insertIdx < base.size()) {
                int nextMineDiffIdx = getNextNonNullIndexForSide(base, ThreeWaySourceChoice.MINE, insertIdx);
                int nextTheirsDiffIdx = getNextNonNullIndexForSide(base, ThreeWaySourceChoice.THEIRS, insertIdx);

                if (canInsertInCurrentIndex(diffMineSnippet, nextMineDiffIdx, ThreeWaySourceChoice.MINE, base)) {
                    if (canInsertInCurrentIndex(diffTheirsSnippet, nextTheirsDiffIdx, ThreeWaySourceChoice.THEIRS, base)) {
                        base.add(insertIdx, d);
                        inserted = true;
                        insertIdx++;
                        break;
                    } else {
                        insertIdx = nextTheirsDiffIdx + 1; //skip current diff and move to the next theirs diff
                    }
                } else {
                    insertIdx = nextMineDiffIdx + 1; //skip current diff and move to the next mine diff
                }
            }
            // A difference that fits nowhere before the end is appended.
            if (!inserted) {
                base.add(d);
            }
        }
    }

    private static <S extends LineTextSnippet> int getNextNonNullIndexForSide(List<Difference<S>> diffList, ComparisonSide side, int searchIndex) {
        for (int i = searchIndex; i < diffList.size(); i++) {
            S diffSnippet = diffList.get(i).getSnippet(side);
            if (diffSnippet != null) {
                return i;
            }
        }

        // -1 means no later entry has a snippet on this side, which canInsertInCurrentIndex treats
        // as no constraint.
        return -1;
    }

    private static <S extends LineTextSnippet> boolean canInsertInCurrentIndex(S diffSnippet, int existingIndex, ComparisonSide side,
                                                                               List<Difference<S>> baseList) {
        // A missing snippet, or no later entry on that side, leaves nothing to order against.
        if (diffSnippet == null || existingIndex == -1) {
            return true;
        }

        // Equal line numbers allow insertion, so the new difference goes before the existing
        // entry.
        return diffSnippet.getLineNumber() <= baseList.get(existingIndex).getSnippet(side).getLineNumber();
    }
}

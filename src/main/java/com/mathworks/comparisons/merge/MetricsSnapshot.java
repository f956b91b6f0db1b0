/*
 * The constructor calls each count on the given metrics exactly once and keeps the results in
 * final fields. Resolved-mergeable counts go into a map keyed by side. Every getter then returns a
 * stored value without touching the source metrics, which the snapshot does not keep.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;

import java.util.HashMap;
import java.util.Map;

/**
 * The counts of a {@link MergeMetrics} taken once, at construction (e.g. off the event thread),
 * so reading them later costs nothing. Mergeables are counted for the given sides only; any other
 * side gives 0.
 */
public class MetricsSnapshot implements MergeMetrics {

    private final int fUnResolvedUnmergeables;
    private final int fResolvedUnMergeables;
    private final int fUnResolvedConflicts;
    private final int fResolvedConflicts;
    private final int fUnResolvedUnMergeableConflicts;
    private final int fResolvedUnMergeableConflicts;
    private final int fAutomaticallyResolvedChanges;
    /**
     * Filled only in the constructor; if a side appears twice in the list, the later call's count
     * replaces the earlier one.
     */
    private final Map<ComparisonSide, Integer> fResolvedMergeables = new HashMap<>();

    /**
     * The sides are iterated once. Later changes to metrics, or to the sides iterable, do not
     * reach the snapshot.
     */
    public MetricsSnapshot(MergeMetrics metrics, Iterable<? extends ComparisonSide> sides) {
        fUnResolvedUnmergeables = metrics.countUnResolvedUnmergeables();
        fResolvedUnMergeables = metrics.countResolvedUnMergeables();
        fUnResolvedConflicts = metrics.countUnResolvedConflicts();
        fResolvedConflicts = metrics.countResolvedConflicts();
        fUnResolvedUnMergeableConflicts = metrics.countUnResolvedUnMergeableConflicts();
        fResolvedUnMergeableConflicts = metrics.countResolvedUnMergeableConflicts();
        fAutomaticallyResolvedChanges = metrics.countAutomaticallyResolvedChanges();
        for (ComparisonSide side : sides) {
            fResolvedMergeables.put(side, metrics.countResolvedMergeables(side));
        }
    }

    @Override
    public int countUnResolvedUnmergeables() {
        return fUnResolvedUnmergeables;
    }

    @Override
    public int countResolvedUnMergeables() {
        return fResolvedUnMergeables;
    }

    @Override
    public int countUnResolvedConflicts() {
        return fUnResolvedConflicts;
    }

    @Override
    public int countResolvedConflicts() {
        return fResolvedConflicts;
    }

    @Override
    public int countUnResolvedUnMergeableConflicts() {
        return fUnResolvedUnMergeableConflicts;
    }

    @Override
    public int countResolvedUnMergeableConflicts() {
        return fResolvedUnMergeableConflicts;
    }

    @Override
    public int countAutomaticallyResolvedChanges() {
        return fAutomaticallyResolvedChanges;
    }

    @Override
    public int countResolvedMergeables(ComparisonSide side) {
        // getOrDefault gives 0 for a side missing from the constructor's list; plain get would
        // return null and fail when unboxed to int.
        return fResolvedMergeables.getOrDefault(side, 0);
    }
}

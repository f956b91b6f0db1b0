/*
 * Holds no state and ignores every argument, so any two instances behave the same and can be
 * shared freely.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;

/**
 * Metrics of a merge with nothing to merge: every count is 0.
 */
public class ZeroMergeMetrics implements MergeMetrics {

    @Override
    public int countUnResolvedUnmergeables() {
        return 0;
    }

    @Override
    public int countResolvedUnMergeables() {
        return 0;
    }

    @Override
    public int countUnResolvedConflicts() {
        return 0;
    }

    @Override
    public int countResolvedConflicts() {
        return 0;
    }

    @Override
    public int countUnResolvedUnMergeableConflicts() {
        return 0;
    }

    @Override
    public int countResolvedUnMergeableConflicts() {
        return 0;
    }

    @Override
    public int countAutomaticallyResolvedChanges() {
        return 0;
    }

    /**
     * The side is not looked at, so even a null side gives 0.
     */
    @Override
    public int countResolvedMergeables(ComparisonSide side) {
        return 0;
    }
}

package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;

/**
 * Counts of a merge's differences by resolution state.
 */
public interface MergeMetrics {

    int countUnResolvedUnmergeables();

    int countResolvedUnMergeables();

    int countUnResolvedConflicts();

    int countResolvedConflicts();

    int countUnResolvedUnMergeableConflicts();

    int countResolvedUnMergeableConflicts();

    int countAutomaticallyResolvedChanges();

    /**
     * Mergeable differences resolved with the given side chosen for the target.
     */
    int countResolvedMergeables(ComparisonSide side);
}

/*
 * Reports every merge metric of a combined merge as the sum of that metric over all delegate merge
 * results. Each public method passes getSum a Transformer that picks one count from a delegate's
 * MergeMetrics. getSum walks the results and adds up the counts. Nothing is cached: the delegates
 * are asked for their metrics on every query, so the totals follow their current state.
 */
package com.mathworks.comparisons.combined.plugins.merge;

import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.merge.MergeMetrics;

import java.util.List;

import org.apache.commons.collections15.Transformer;

class CombinedMergeMetrics implements MergeMetrics {
    /**
     * The list is held by reference, not copied; CombinedMergeResult passes in its own immutable
     * copy.
     */
    private final List<? extends MergeResult> fMergeResults;

    CombinedMergeMetrics(List<? extends MergeResult> mergeResults) {
        fMergeResults = mergeResults;
    }

    @Override
    public int countUnResolvedUnmergeables() {
        // Example: delegates that report 2 and 3 unresolved unmergeables give 5.
        return getSum(new Transformer<MergeMetrics, Integer>() {
            @Override
            public Integer transform(MergeMetrics mergeMetrics) {
                return mergeMetrics.countUnResolvedUnmergeables();
            }
        });
    }

    @Override
    public int countResolvedUnMergeables() {
        return getSum(new Transformer<MergeMetrics, Integer>() {
            @Override
            public Integer transform(MergeMetrics mergeMetrics) {
                return mergeMetrics.countResolvedUnMergeables();
            }
        });
    }

    @Override
    public int countUnResolvedConflicts() {
        return getSum(new Transformer<MergeMetrics, Integer>() {
            @Override
            public Integer transform(MergeMetrics mergeMetrics) {
                return mergeMetrics.countUnResolvedConflicts();
            }
        });
    }

    @Override
    public int countResolvedConflicts() {
        return getSum(new Transformer<MergeMetrics, Integer>() {
            @Override
            public Integer transform(MergeMetrics mergeMetrics) {
                return mergeMetrics.countResolvedConflicts();
            }
        });
    }

    @Override
    public int countUnResolvedUnMergeableConflicts() {
        return getSum(new Transformer<MergeMetrics, Integer>() {
            @Override
            public Integer transform(MergeMetrics mergeMetrics) {
                return mergeMetrics.countUnResolvedUnMergeableConflicts();
            }
        });
    }

    @Override
    public int countResolvedUnMergeableConflicts() {
        return getSum(new Transformer<MergeMetrics, Integer>() {
            @Override
            public Integer transform(MergeMetrics mergeMetrics) {
                return mergeMetrics.countResolvedUnMergeableConflicts();
            }
        });
    }

    @Override
    public int countAutomaticallyResolvedChanges() {
        return getSum(new Transformer<MergeMetrics, Integer>() {
            @Override
            public Integer transform(MergeMetrics mergeMetrics) {
                return mergeMetrics.countAutomaticallyResolvedChanges();
            }
        });
    }

    @Override
    public int countResolvedMergeables(final ComparisonSide comparisonSide) {
        // comparisonSide is captured so that every delegate is asked about the same side.
        return getSum(new Transformer<MergeMetrics, Integer>() {
            @Override
            public Integer transform(MergeMetrics mergeMetrics) {
                return mergeMetrics.countResolvedMergeables(comparisonSide);
            }
        });
    }

    private int getSum(Transformer<MergeMetrics, Integer> transformer) {
        // An empty result list gives 0. The sum is kept in int, so a total above Integer.MAX_VALUE
        // wraps around with no error.
        int retVal = 0;
        for (MergeResult mergeResult : fMergeResults) {
            // getMergeMetrics is called again for each delegate on every query instead of being
            // held.
            final int metric = transformer.transform(mergeResult.getMergeMetrics());
            retVal += metric;
        }
        return retVal;
    }
}

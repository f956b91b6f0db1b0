/*
 * Every count is read from whichever delegate is current at the moment of the call. setDelegate
 * only replaces the reference, so nothing is copied or cached between calls.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;

/**
 * Forwards every count to a delegate that can be replaced at any time, so a view can keep one
 * metrics object while the results behind it change.
 */
public class SwappableMetricsDecorator implements MergeMetrics {

    /**
     * Volatile, so a delegate set on one thread is seen by counts read on another.
     */
    private volatile MergeMetrics fDelegate;

    public SwappableMetricsDecorator(MergeMetrics delegate) {
        fDelegate = delegate;
    }

    /**
     * A swap between two reads means a caller that reads several counts in a row may mix values
     * from two delegates. A null delegate makes every later count throw NullPointerException.
     */
    public void setDelegate(MergeMetrics delegate) {
        fDelegate = delegate;
    }

    @Override
    public int countUnResolvedUnmergeables() {
        return fDelegate.countUnResolvedUnmergeables();
    }

    @Override
    public int countResolvedUnMergeables() {
        return fDelegate.countResolvedUnMergeables();
    }

    @Override
    public int countUnResolvedConflicts() {
        return fDelegate.countUnResolvedConflicts();
    }

    @Override
    public int countResolvedConflicts() {
        return fDelegate.countResolvedConflicts();
    }

    @Override
    public int countUnResolvedUnMergeableConflicts() {
        return fDelegate.countUnResolvedUnMergeableConflicts();
    }

    @Override
    public int countResolvedUnMergeableConflicts() {
        return fDelegate.countResolvedUnMergeableConflicts();
    }

    @Override
    public int countAutomaticallyResolvedChanges() {
        return fDelegate.countAutomaticallyResolvedChanges();
    }

    @Override
    public int countResolvedMergeables(ComparisonSide side) {
        return fDelegate.countResolvedMergeables(side);
    }
}

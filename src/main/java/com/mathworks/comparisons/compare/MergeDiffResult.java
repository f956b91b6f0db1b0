/*
 * Joins a diff result and a merge result for differences that are also mergeable, and adds their
 * merge set.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeSet;

import java.util.Map;

/**
 * A comparison result whose differences can be merged.
 */
public interface MergeDiffResult<S, T extends Difference<S> & Mergeable<S>> extends DiffResult<S, T>, MergeResult {

    MergeSet<S, T> getMergeSet();

    /**
     * Narrows the inherited sub-comparison map so that its values are merge comparisons.
     */
    @Override
    Map<T, ? extends MergeComparison<?>> getSubComparisons();
}

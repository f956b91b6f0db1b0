package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

/**
 * Comparison-type plugin that adds merging to a comparison of its type, e.g. a sub-comparison
 * of a merge.
 */
public interface MergePlugin<S, T extends Difference<S> & Mergeable<S>> {

    MergeComparison<?> addMerge(Comparison<?> comparison, MergeModeData<S, T> mergeModeData);
}

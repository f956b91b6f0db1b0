package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

/**
 * A merge comparison whose result holds mergeable differences.
 */
public interface MergeDiffComparison<S, T extends Difference<S> & Mergeable<S>>
        extends MergeComparison<MergeDiffResult<S, T>> {
}

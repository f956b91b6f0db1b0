package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.source.ComparisonSource;

/**
 * What a sub-comparison needs to know to merge inside its parent: the parent's difference that
 * holds it, the parent comparison and the parent's target source.
 */
public interface MergeModeData<S, T extends Difference<S> & Mergeable<S>> {

    T getDifference();

    ComparisonSource getTargetSource();

    MergeDiffComparison<S, T> getParent();
}

package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.log.Logger;

/**
 * A three way merge {@link AutoMergeAction} implementation.
 *
 * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
 * @param <T> Specifies the difference type the merge utilities can handle.
 */
public class ThreeWayAutoMerge<S, T extends Difference<S> & Mergeable<S>> implements AutoMergeAction<S, T> {
    /**
     * Delegates to ThreeWayMergeUtils, so the global AUTO_MERGE_ON switch applies and
     * sub-comparisons are auto-merged too.
     */
    @Override
    public void doAutoMerge(MergeDiffResult<S, T> mergeResult, Logger logger) {
        ThreeWayMergeUtils.doAutoMerge(mergeResult, logger);
    }
}

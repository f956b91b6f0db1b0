package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.log.Logger;

/**
 * {@link AutoMergeAction} implementation that does nothing.
 *
 * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
 * @param <T> Specifies the difference type the merge utilities can handle.
 */
public class NoAutoMerge<S, T extends Difference<S> & Mergeable<S>> implements AutoMergeAction<S, T> {

    /**
     * Left empty so comparisons without auto-merge can still supply an AutoMergeAction; the result
     * is left unchanged and nothing is logged.
     */
    @Override
    public void doAutoMerge(MergeDiffResult<S, T> diffResult, Logger logger) {
        // Do nothing
    }
}

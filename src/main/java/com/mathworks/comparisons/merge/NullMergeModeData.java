package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.source.ComparisonSource;

/**
 * Null implementation for {@link MergeModeData} implementations.
 *
 *
 * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
 * @param <T> Specifies the difference type the merge utilities can handle.
 */
public class NullMergeModeData<S, T extends Difference<S> & Mergeable<S>> implements MergeModeData<S,T> {
    /**
     * Every accessor returns null, so callers must null-check the difference, target source and
     * parent before use.
     */
    @Override
    public T getDifference() {
        return null;
    }

    @Override
    public ComparisonSource getTargetSource() {
        return null;
    }

    @Override
    public MergeDiffComparison<S, T> getParent() {
        return null;
    }
}

package com.mathworks.comparisons.merge;

import java.util.Collection;

/**
 * Told of the merges a {@link MergeController} performs.
 */
public interface MergeDiffListener<T> {

    void mergeStarted();

    /**
     * Fired once per {@link #mergeStarted()}, with the differences the merge changed.
     */
    void merged(Collection<T> differences);

    /**
     * Fired when whether the differences can be merged has changed.
     */
    void mergeableStateChanged(Collection<T> differences);
}

/*
 * Extends the empty diff result with merge behaviour: an empty merge set, zero metrics, no
 * sub-comparisons and merge operations that do nothing. Listeners are neither stored nor called.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MetricsListener;
import com.mathworks.comparisons.merge.NullMergeSet;
import com.mathworks.comparisons.merge.ZeroMergeMetrics;

import java.util.Collections;
import java.util.Map;

/**
 * A merge result without differences, sub-comparisons or anything to merge.
 */
public class EmptyMergeDiffResult<S, T extends Difference<S> & Mergeable<S>> extends EmptyDiffResult<S, T>
        implements MergeDiffResult<S, T> {

    @Override
    public MergeSet<S, T> getMergeSet() {
        return new NullMergeSet<>();
    }

    /**
     * Overridden only to narrow the map's value type to merge comparisons, as MergeDiffResult
     * requires; the map is still empty.
     */
    @Override
    public Map<T, ? extends MergeComparison<?>> getSubComparisons() {
        return Collections.emptyMap();
    }

    @Override
    public MergeMetrics getMergeMetrics() {
        return new ZeroMergeMetrics();
    }

    @Override
    public void addListener(MetricsListener listener) {
    }

    @Override
    public void removeListener(MetricsListener listener) {
    }

    /**
     * With no differences, auto merge has nothing to act on.
     */
    @Override
    public void doAutoMerge() {
    }
}

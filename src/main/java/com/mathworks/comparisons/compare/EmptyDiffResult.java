/*
 * A stateless comparison result that reports nothing changed.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.EmptyDifferenceSet;
import com.mathworks.comparisons.difference.FlatImmutableGraphModel;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

import java.util.Collections;
import java.util.Map;

/**
 * A result without differences or sub-comparisons.
 */
public class EmptyDiffResult<S, T extends Difference<S>> implements DiffResult<S, T> {

    @Override
    public DifferenceSet<S, T> getDifferences() {
        // A new empty set is built on each call.
        return new EmptyDifferenceSet<>();
    }

    @Override
    public HierarchicalSideGraphModel<T> getDifferenceGraphModel() {
        // The graph model is made from an empty list of differences on each call.
        return new FlatImmutableGraphModel<>(Collections.<T>emptyList());
    }

    @Override
    public Map<T, ? extends Comparison<?>> getSubComparisons() {
        return Collections.emptyMap();
    }

    @Override
    public Score getScore() {
        // The score agrees with the empty differences, so callers that read only the score also
        // see no changes.
        return Score.NO_CHANGES;
    }
}

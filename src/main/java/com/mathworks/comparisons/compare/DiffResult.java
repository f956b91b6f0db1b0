package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

import java.util.Map;

/**
 * The differences found by a comparison, their hierarchy and the comparisons of their children.
 */
public interface DiffResult<S, T extends Difference<S>> extends ScoredResult {

    DifferenceSet<S, T> getDifferences();

    HierarchicalSideGraphModel<T> getDifferenceGraphModel();

    Map<T, ? extends Comparison<?>> getSubComparisons();
}

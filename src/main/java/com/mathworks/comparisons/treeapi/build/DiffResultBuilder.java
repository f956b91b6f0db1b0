/*
 * Fluent contract for assembling a DiffResult from its parts: a tree model per comparison side,
 * the flat difference set, sub-comparisons keyed by difference and the hierarchical difference
 * graph. Each setter returns the builder so calls can be chained before build.
 */
package com.mathworks.comparisons.treeapi.build;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.TreeModel;

import java.util.Map;

public interface DiffResultBuilder<S> {
    DiffResultBuilder<S> setTreeModel(ComparisonSide side, TreeModel<S> treeModel);

    DiffResultBuilder<S> setDifferences(DifferenceSet<S, Difference<S>> differences);

    DiffResultBuilder<S> setSubComparisons(Map<Difference<S>, Comparison<?>> subComparisons);

    DiffResultBuilder<S> setDifferenceGraph(HierarchicalSideGraphModel<Difference<S>> graphModel);

    DiffResult<S, Difference<S>> build();
}

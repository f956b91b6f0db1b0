package com.mathworks.comparisons.treeapi.main;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.Difference;

/**
 * Most basic entry point of the comparison engine. This is where we supply the input
 * and return the output.
 */
public interface Comparator<D, S> {
    /**
     * Generic compare entry point.
     */
    DiffResult<S, Difference<S>> compare(ComparisonCollection<D> sources);
}

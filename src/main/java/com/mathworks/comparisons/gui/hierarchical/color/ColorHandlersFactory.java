/*
 * Builds the ColorHandlers for one ComparisonSide of a merge comparison from its sub-UI instance
 * data; ColorHandlersStore calls it per side whenever colors are recomputed.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.merge.MergeDiffComparison;

public interface ColorHandlersFactory {
    <S, T extends Difference<S> & Mergeable<S>> ColorHandlers<T> create(SubUIInstanceData<MergeDiffComparison<S, T>> uiInstanceData, 
                                                                             ComparisonSide side);
}

package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeSet;

/**
 * Decides whether merge buttons should be displayed for a given {@link Difference} and choice.
 **/
public interface MergeControlDisplayDecider<S, T extends Difference<S> & Mergeable<S>> {

  /**
   * Should merge controls for {@code diff} be displayed for {@code side} ?
   */
  boolean shouldDisplayMergeButtonForChoice(T diff, ComparisonSide side);

  /**
   * Creates {@link MergeControlDisplayDecider}s.
   */
  interface Factory {

    <U, V extends Difference<U> & Mergeable<U>> MergeControlDisplayDecider<U, V> create(
        HierarchicalSideGraphModel<V> hierarchicalSideGraphModel,
        MergeSet<U, V> mergeSet);
  }
}

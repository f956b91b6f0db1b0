/*
 * Chooses which comparison side a target-table row takes its content from. TargetTableUtils
 * decides, given the difference, the target deletion predicate and the target side fixed at
 * construction.
 */
package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTableUtils;

import org.apache.commons.collections15.Transformer;

/**
 * A side retriever for the target table UI
 */
public class TargetShowingSideRetriever<S, T extends Difference<S> & Mergeable<S>>
    implements Transformer<T, ComparisonSide> {
  private final TargetDeletionPredicate fPaintDeletion;
  private final ComparisonSide fTargetSide;


  public TargetShowingSideRetriever(final TargetDeletionPredicate paintDeletion, final ComparisonSide targetSide) {
    fPaintDeletion = paintDeletion;
    fTargetSide = targetSide;
  }

  @Override
  public ComparisonSide transform(final T difference) {
    // The arguments pass as difference, predicate, side, which differs from the constructor's
    // parameter order.
    return TargetTableUtils.getTargetSideToShow(difference, fPaintDeletion, fTargetSide);
  }
}

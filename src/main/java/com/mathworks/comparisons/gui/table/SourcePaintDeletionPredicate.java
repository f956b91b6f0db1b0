/*
 * Tells whether a difference should be painted as a deletion on one source side. It hands the
 * DeletionPredicate the side fixed at construction, so each source table needs its own instance.
 */
package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;

import org.apache.commons.collections15.Predicate;

public class SourcePaintDeletionPredicate<S, T extends Difference<S>> implements Predicate<T> {
  private final ComparisonSide fSourceSide;
  private final DeletionPredicate fPaintDeletion;

  public SourcePaintDeletionPredicate(final ComparisonSide sourceSide,
                                      final DeletionPredicate paintDeletion) {
    fSourceSide = sourceSide;
    fPaintDeletion = paintDeletion;
  }

  @Override
  public boolean evaluate(T difference) {
    return fPaintDeletion.isDeletion(difference, fSourceSide);
  }
}

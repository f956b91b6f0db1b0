/*
 * Tells whether a mergeable difference counts as a deletion in the target. It delegates straight
 * to the TargetDeletionPredicate and, unlike the source version, takes no side.
 */
package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

import org.apache.commons.collections15.Predicate;

public class TargetPaintDeletionPredicate<S, T extends Difference<S> & Mergeable<S>> implements Predicate<T> {
  private final TargetDeletionPredicate fPaintDeletion;

  public TargetPaintDeletionPredicate(final TargetDeletionPredicate paintDeletion) {
    fPaintDeletion = paintDeletion;
  }

  @Override
  public boolean evaluate(T difference) {
    return fPaintDeletion.isDeletion(difference);
  }
}

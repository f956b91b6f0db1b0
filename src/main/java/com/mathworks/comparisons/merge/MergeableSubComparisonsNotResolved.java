/*
 * A Resolvable decorator that forwards listeners, marking, unmarking and getResolved to a
 * delegate. isResolved adds a condition: the merge controller must be able to merge the difference
 * from at least one Side. getResolved returns the delegate's collection unfiltered, so it can hold
 * differences for which isResolved here is false.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.util.ChangeListener;
import com.mathworks.comparisons.util.Side;

import java.util.Collection;

public class MergeableSubComparisonsNotResolved<S, T extends Difference<S> & Mergeable<S>> implements Resolvable<T> {

  private final MergeController<S, T> fMergeController;
  private final Resolvable<T> fDelegate;

  public MergeableSubComparisonsNotResolved(MergeController<S, T> mergeController, Resolvable<T> resolvable) {
    fMergeController = mergeController;
    fDelegate = resolvable;
  }

  @Override
  public void addListener(ChangeListener<T> listener) {
    fDelegate.addListener(listener);
  }

  @Override
  public void setResolved(T diff) {
    fDelegate.setResolved(diff);
  }

  @Override
  public void unsetResolved(T diff) {
    fDelegate.unsetResolved(diff);
  }

  @Override
  public boolean isResolved(T diff) {
    boolean mergePossible = false;
    // The or-assignment does not short-circuit, so canMerge is called for every Side even after
    // one returns true. If the delegate says resolved but no side can merge, the result is false.
    for (ComparisonSide side : SideUtil.allOf(Side.class)) {
      mergePossible |= fMergeController.canMerge(diff, side);
    }
    return mergePossible && fDelegate.isResolved(diff);
  }

  @Override
  public Collection<T> getResolved() {
    return fDelegate.getResolved();
  }

  @Override
  public void removeListener(ChangeListener<T> listener) {
    fDelegate.removeListener(listener);
  }
}

/*
 * A MergeController with no state: it reports itself initialized, never allows a merge from any
 * side, ignores merge calls, and ignores listeners, so none are ever notified.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.exception.ComparisonException;

public class NullMergeController<S, T extends Difference<S> & Mergeable<S>> implements MergeController<S, T> {

  @Override
  public boolean isInitialized() {
    return true;
  }

  @Override
  public void initialize(boolean reload, Runnable doOnInitializeSuccess) {
    // Do nothing
  }

  @Override
  public boolean canMerge(T diff, ComparisonSide fromSide) {
    return false;
  }

  @Override
  public void merge(T diff, ComparisonSide fromSide) throws ComparisonException {
    // Do nothing
  }

  @Override
  public void addListener(MergeDiffListener listener) {
    // Do nothing
  }

  @Override
  public void removeListener(MergeDiffListener listener) {
    // Do nothing
  }

  @Override
  public void dispose() {
  }
}

package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.toolbox.shared.computils.types.Listenable;
import com.mathworks.util.Disposable;

/**
 * Operations and listeners for merge differences.
 */
public interface MergeController<S, T extends Difference<S> & Mergeable<S>>
    extends Listenable<MergeDiffListener<T>>, Disposable {

  /**
   * NullMergeController always reports true.
   */
  boolean isInitialized();

  /**
   * NullMergeController ignores both arguments, so there the callback never runs.
   */
  void initialize(boolean reload, Runnable doOnInitializeSuccess);

  /**
   * Returns true if the given difference can be merged with the specified side direction allowed.
   */
  boolean canMerge(T diff, ComparisonSide fromSide);

  /**
   * Merges the given diff with the specified direction.
   */
  void merge(T diff, ComparisonSide fromSide) throws ComparisonException;
}

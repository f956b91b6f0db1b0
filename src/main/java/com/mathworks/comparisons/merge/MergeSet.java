package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

/**
 * A set of classes used to determine the state of a difference in a merge.
 * Implementing classes might utilise the {@code MergeController}, {@code Resolvable},
 * and {@code AutoResolvePredicate} interfaces.
 *
 */
public interface MergeSet<S, T extends Difference<S> & Mergeable<S>> {

  /**
   * A controller for merge actions.
   * This should fire higher-level difference change events than the {@code Difference} interface
   * if it is expected that lower-level events, such as those that fire in a {@code fCommentedMergeable}
   * field, will need coalescing before being fired at the higher-level,
   * e.g. if a difference-changed event must be produced whenever a comment is added or removed.
   *
   */
  MergeController<S, T> getMergeController();

  /**
   * A calculator for conflict-resolved counts.
   */
  Resolvable<T> getConflictDetector();

  /**
   * A calculator for unmergeable-resolved counts.
   */
  Resolvable<T> getUnMergeableDetector();

  /**
   * A calculator for auto-merge counts.
   */
  Resolvable<T> getAutomaticMergeDetector();

  /**
   * A predicate which tests whether a difference can be auto-resolved.
   */
  AutoResolvePredicate<T> getAutoResolvePredicate();
}

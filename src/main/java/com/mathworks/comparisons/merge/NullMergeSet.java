/*
 * A MergeSet in which nothing can merge, conflict or auto-resolve. Each instance builds its own
 * controller, detectors and predicate once, and the getters return those same objects every time.
 * The UnMergeableDetector shares the NullMergeController, so any check it makes through the
 * controller sees canMerge as false.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

import java.util.Collections;

public class NullMergeSet<S, T extends Difference<S> & Mergeable<S>> implements MergeSet<S, T> {

  private final MergeController<S, T> fMergeController = new NullMergeController<S, T>();
  /**
   * Every difference is treated as conflict-free.
   */
  private final ConflictDetector<S, T> fConflictDetector = new ConflictDetector<S, T>(new ConflictPredicate<T>() {
    @Override
    public boolean isConflicted(T difference) {
      return false;
    }
  });
  /**
   * Given the null controller and an empty side list; the anonymous subclass body is empty, so it
   * behaves as a plain UnMergeableDetector.
   */
  private final UnMergeableDetector<S, T> fUnMergeableDetector = new UnMergeableDetector<S, T>(fMergeController, Collections.<ComparisonSide>emptyList()) {

  };
  private final AutomaticMergeDetector<S, T> fAutomaticMergeDetector = new AutomaticMergeDetector<S, T>();
  private final AutoResolvePredicate<T> fAutoResolvePredicate = new AutoResolvePredicate<T>() {
    @Override
    public boolean shouldResolve(T difference) {
      // With this predicate, no difference is ever chosen for auto-resolution.
      return false; // Never auto-resolve
    }
  };

  @Override
  public MergeController<S, T> getMergeController() {
    return fMergeController;
  }

  @Override
  public Resolvable<T> getConflictDetector() {
    return fConflictDetector;
  }

  @Override
  public Resolvable<T> getUnMergeableDetector() {
    return fUnMergeableDetector;
  }

  @Override
  public Resolvable<T> getAutomaticMergeDetector() {
    return fAutomaticMergeDetector;
  }

  @Override
  public AutoResolvePredicate<T> getAutoResolvePredicate() {
    return fAutoResolvePredicate;
  }
}

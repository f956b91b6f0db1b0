package com.mathworks.comparisons.matlab;

import com.mathworks.comparisons.compare.ScoredResult;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.util.Disposable;

import java.util.concurrent.Future;

/**
 * Implemented by classes capable of driving/running the underlying comparison and edit classes.
 *
 * @param <R> the type of the result
 */
public interface MATLABComparisonDriver<R extends ScoredResult> extends Disposable {

  /**
   * Starts the comparison/edit process.
   *
   * @throws ComparisonException if the comparison/edit operation fails for any reason
   */
  void startComparison() throws ComparisonException;

  /**
   * The result is returned as a Future, so callers can wait or poll for it rather than receive it
   * directly.
   */
  Future<R> getResult();

  /**
   * Returns the left comparison source.
   *
   * @return the left comparison source
   */
  ComparisonSource getLeftSource();

  /**
   * Returns the right comparison source.
   *
   * @return the right comparison source
   */
  ComparisonSource getRightSource();
}

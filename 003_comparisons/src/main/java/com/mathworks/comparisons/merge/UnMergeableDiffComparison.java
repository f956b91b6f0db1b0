/*
 * Presents an existing two-way comparison as a merge comparison in which nothing can be merged.
 * Each raw difference is wrapped in an UnMergeableDifference. The merge set is a NullMergeSet,
 * sub-comparisons get no target source, and completeMerge does nothing. The constructor starts the
 * result transform itself, so getResult is usable as soon as an instance exists.
 */
package com.mathworks.comparisons.merge;

import com.google.common.collect.ImmutableBiMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.two.BaseTwoWayMergeDifference;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.util.Side;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Convenience class for creating a degenerate two way merge comparison out of an already existing
 * two way comparison.
 *
 * @param <S> the document type
 */
public class UnMergeableDiffComparison<S>
    extends
    TwoWayComparisonMergeDecorator<S, UnMergeableDiffComparison.UnMergeableDifference<S>> {
  public UnMergeableDiffComparison(Comparison<DiffResult<S, TwoSourceDifference<S>>> delegate) {
    super(delegate, SingletonComparisonLogger.getInstance());
    // Must come after super so the delegate and logger fields are set before the transform reads
    // them.
    transformComparisonResults();
  }

  @Override
  protected MergeSet<S, UnMergeableDifference<S>> createMergeSet(
      DiffResult<S, UnMergeableDifference<S>> immutableDiffResult) {
    // Returns a new NullMergeSet for every result, so this comparison offers no merge behaviour of
    // its own.
    return new NullMergeSet<>();
  }

  @Override
  protected void addTargetSource(MergeModeDataBuilder<S, UnMergeableDifference<S>> builder) {
    // Do nothing
  }

  @Override
  protected DifferenceSet<S, UnMergeableDifference<S>> createTargetDocAndWrapDifferences(
      DiffResult<S, TwoSourceDifference<S>> diffResult,
      ImmutableBiMap.Builder<TwoSourceDifference<S>, UnMergeableDifference<S>> rawToMergeDiffBuilder) {
    // One wrapper per raw difference, each paired in the builder. The same raw difference listed
    // twice would make the bimap build throw.
    Collection<UnMergeableDifference<S>> unMergeableDiffs = new ArrayList<>();
    for (TwoSourceDifference<S> diff : diffResult.getDifferences()) {
      UnMergeableDifference<S> unMergeable = new UnMergeableDifference<>(diff);
      unMergeableDiffs.add(unMergeable);
      rawToMergeDiffBuilder.put(diff, unMergeable);
    }
    return new ArrayBackedDifferenceSet<>(unMergeableDiffs);
  }

  @Override
  public void completeMerge(boolean ask) throws ComparisonException {
    // Do nothing
  }

  /**
   * Reports the default two-way side as its target snippet choice, whatever the delegate holds.
   */
  public static class UnMergeableDifference<S> extends BaseTwoWayMergeDifference<S> {
    private final TwoSourceDifference<S> fDelegate;

    public UnMergeableDifference(TwoSourceDifference<S> delegate) {
      super(delegate, null);
      fDelegate = delegate;
    }

    @Override
    public TwoSourceDifference<S> copy() {
      // Wraps the delegate's own copy rather than reusing fDelegate, so the copy does not share
      // this wrapper's delegate.
      return new UnMergeableDifference<>(fDelegate.copy());
    }

    @Override
    public Side getTargetSnippetChoice() {
      return MergeUtils.DEFAULT_INITIAL_TWO_MERGE_SIDE;
    }
  }
}

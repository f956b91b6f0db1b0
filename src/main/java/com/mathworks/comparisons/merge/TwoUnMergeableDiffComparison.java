package com.mathworks.comparisons.merge;

import com.google.common.collect.ImmutableBiMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.two.BaseTwoWayMergeDifference;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.source.NullComparisonSource;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class creates a dummy {@link MergeSet}
 * so that when a merge is performed
 * nothing will be merged into the target document.
 */
public class TwoUnMergeableDiffComparison<S>
    extends TwoWayComparisonMergeDecorator<S, TwoUnMergeableDiffComparison.UnMergeableDifference<S>, Difference<S>> {

    /**
     * Wraps the base comparison's results once, at construction.
     */
    public TwoUnMergeableDiffComparison(Comparison<DiffResult<S,Difference<S>>> baseComparison) {
        super(baseComparison, SingletonComparisonLogger.getInstance());
        transformComparisonResults();
    }

    @Override
    protected MergeSet<S, UnMergeableDifference<S>> createMergeSet(
        DiffResult<S,UnMergeableDifference<S>> result) {
        // Use an empty MergeSet so that no merging can be performed.
        return new NullMergeSet<S, UnMergeableDifference<S>>();
    }

    // As the document will never be merged into, use a dummy ComparisonSource
    // so that if, as part of doc raw data retrieval, something tries to load
    // the value, a null value will be returned.
    @Override
    protected void addTargetSource(final MergeModeDataBuilder<S, UnMergeableDifference<S>> builder) {
        builder.setTargetSource(new NullComparisonSource());
    }

    /**
     * Wraps each base difference in an UnMergeableDifference and records original-to-wrapper in
     * the builder. Wrappers keep the base order. A difference that appears twice would be put into
     * the bimap builder twice, and building the ImmutableBiMap then fails on the duplicate key.
     */
    @Override
    protected DifferenceSet<S, UnMergeableDifference<S>> createTargetDocAndWrapDifferences(
        DiffResult<S, Difference<S>> baseResult,
        ImmutableBiMap.Builder<Difference<S>, UnMergeableDifference<S>> builder) {

        final Collection<UnMergeableDifference<S>> wrappedDiffs = new ArrayList<UnMergeableDifference<S>>();
        for(Difference<S> difference : baseResult.getDifferences()) {
            final UnMergeableDifference<S> wrappedDiff = new UnMergeableDifference<S>(difference);
            wrappedDiffs.add(wrappedDiff);
            builder.put(difference, wrappedDiff);
        }

        return new ArrayBackedDifferenceSet<S, UnMergeableDifference<S>>(wrappedDiffs);
    }

    /**
     * This method does nothing.
     */
    @Override
    public void completeMerge(boolean performMerge) throws ComparisonException {

    }

    /**
     * A dummy difference that cannot be merged.
     */
    public static class UnMergeableDifference<S> extends BaseTwoWayMergeDifference<S> {

        private final Difference<S> fDelegate;
        public UnMergeableDifference(Difference<S> delegate) {
            // The delegate is kept as well, so copy() can rebuild the wrapper from a copy of it.
            super(delegate, null); // null outcome as can never be merged
            fDelegate = delegate;

            // Sets the target choice to the default side, using that same side's snippet, so a
            // choice exists even though nothing is merged.
            setTargetSnippetChoice(MergeUtils.DEFAULT_INITIAL_TWO_MERGE_SIDE,
                                   getSnippet(MergeUtils.DEFAULT_INITIAL_TWO_MERGE_SIDE));
        }

        @Override
        public TwoSourceDifference<S> copy() {
            // The new wrapper's constructor resets the snippet choice to the default side, so a
            // choice made on this instance is not carried over.
            return new UnMergeableDifference<S>(fDelegate.copy());
        }
    }

    public static <U, V extends Difference<U> & Mergeable<U>> MergePlugin<U, V> createPlugin() {
        // The data argument is ignored, and V does not constrain the result; every plugin just
        // wraps the comparison it is given.
        return (comparison, data) -> new TwoUnMergeableDiffComparison<U>((Comparison<DiffResult<U, Difference<U>>>) comparison);
    }
}

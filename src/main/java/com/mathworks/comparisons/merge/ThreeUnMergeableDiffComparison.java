package com.mathworks.comparisons.merge;

import com.google.common.collect.ImmutableBiMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.three.BaseThreeWayMergeDifference;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.NullComparisonSource;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An implementation of a {@link Comparison} for unMergeable files
 *
 * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
 */
public class ThreeUnMergeableDiffComparison<S>
        extends ThreeWayComparisonMergeDecorator<S, ThreeUnMergeableDiffComparison.UnMergeableDifference<S>, Difference<S>> {

    public ThreeUnMergeableDiffComparison(Comparison<DiffResult<S, Difference<S>>> comparison) {
        super(comparison, SingletonComparisonLogger.getInstance());

        // Runs the wrapping hooks below during construction; this class declares no fields they
        // read.
        transformComparisonResults();
    }

    @Override
    protected MergeSet<S, UnMergeableDifference<S>> createMergeSet(DiffResult<S, UnMergeableDifference<S>> diffResult) {
        // A null merge set: nothing in this comparison can be merged.
        return new NullMergeSet<>();
    }

    @Override
    protected void addTargetSource(MergeModeDataBuilder<S, UnMergeableDifference<S>> builder) {
        // There is no target file to write, so the target source is a null source.
        builder.setTargetSource(new NullComparisonSource());
    }

    @Override
    protected DifferenceSet<S, UnMergeableDifference<S>> createTargetDocAndWrapDifferences(DiffResult<S, Difference<S>> differenceDiffResult,
            ImmutableBiMap.Builder<Difference<S>, UnMergeableDifference<S>> diffReverseLookup) {
        // Each delegate gets exactly one wrapper, recorded in the reverse lookup. The same
        // difference appearing twice makes the ImmutableBiMap builder fail when it is built.
        Collection<UnMergeableDifference<S>> unMergeableDifferences = new ArrayList<>();
        for (Difference<S> difference : differenceDiffResult.getDifferences()) {
            UnMergeableDifference<S> newDifference = new UnMergeableDifference<S>(difference);
            unMergeableDifferences.add(newDifference);
            diffReverseLookup.put(difference, newDifference);
        }
        return new ArrayBackedDifferenceSet<>(unMergeableDifferences);
    }

    @Override
    public void completeMerge(boolean hasBeenViewed) throws ComparisonException {
        // Do nothing
    }

    /**
     * Placeholder Difference for an unMergeable three way file that has no differences
     */
    public static class UnMergeableDifference<S> extends BaseThreeWayMergeDifference<S> {
        private final Difference<S> fDelegate;

        public UnMergeableDifference(Difference<S> delegate) {
            super(delegate);
            fDelegate = delegate;
            // The target starts as the MINE source with its snippet, so the target shows mine's
            // content.
            setTargetSnippetChoice(MergeUtils.DEFAULT_INITIAL_THREE_COMPARISON_SIDE, getSnippet(MergeUtils.DEFAULT_INITIAL_THREE_COMPARISON_SIDE));
        }

        @Override
        public UnMergeableDifference<S> copy() {
            // The copy wraps a copy of the delegate, so its target choice is reset to MINE instead
            // of carried over.
            return new UnMergeableDifference<>(fDelegate.copy());
        }

        @Override
        public ComparisonSource getSource(ComparisonSide side) {
            // TARGET yields a new null source on every call; other sides resolve through the
            // delegate.
            return MergeUtils.getObjectForSide(side, fDelegate::getSource, new NullComparisonSource());
        }
    }

    /**
     * {@link MergePlugin} that can create a {@link ThreeUnMergeableDiffComparison} from a {@link Comparison}.
     *
     * @param <U1>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
     * @param <V1> Specifies the difference type the merge utilities can handle.
     */
    public static <U1, V1 extends Difference<U1> & Mergeable<U1>> MergePlugin<U1, V1> createPlugin() {
        return new MergePlugin<U1, V1>() {
            @Override
            public MergeComparison<?> addMerge(Comparison<?> comparison, MergeModeData<U1, V1> mergeModeData) {
                // Unchecked cast: the comparison must produce a DiffResult. mergeModeData
                // is not used.
                return new ThreeUnMergeableDiffComparison((Comparison<DiffResult<U1, Difference<U1>>>)comparison);
            }
        };
    }
}

/*
 * Runs a three-way sub-comparison for a single difference. For each of the theirs, base and mine
 * sides it asks the source factory for a Source over that side's snippet, and records all three
 * sources with the fixed data type in the comparison data. It then pulls one item per side from
 * those sources and hands the three items to the sub-comparator. The resulting diff result is
 * wrapped, with the comparison data and comparison type, in an already-completed comparison.
 */
package com.mathworks.comparisons.treeapi.sub;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.SubComparisonDispatcher;
import com.mathworks.comparisons.difference.three.ImmutableThreeSrcCollection;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.treeapi.build.DifferenceSourceFactory;
import com.mathworks.comparisons.treeapi.main.Comparator;
import com.mathworks.comparisons.treeapi.main.ComparisonDataBuilder;
import com.mathworks.comparisons.treeapi.main.ImmutableComparisonDataBuilder;
import com.mathworks.comparisons.treeapi.main.ImmutableSynchronousComparison;
import com.mathworks.comparisons.treeapi.main.Source;

/**
 * Used to Start sub-comparisons for a Difference. Uses a {@link Comparator} to complete the sub-comparisons. The
 * {@link Comparator} is delivered the saved up content snippets from each side of the Difference being compared.
 *
 * @param <S> The type of the snippets to compare. Must have been saved up for the Difference under
 *            consideration
 * @param <T> The type of the snippets produced by the sub-comparison
 */
public class ThreeWaySubComparisonDispatcher<S, T> implements SubComparisonDispatcher<Difference<S>> {

    private final Comparator<S, T> fSubComparator;
    private final DifferenceSourceFactory<S> fSourceFactory;
    private final ComparisonDataType fDataType;
    private final ComparisonType fComparisonType;

    public ThreeWaySubComparisonDispatcher(Comparator<S, T> subComparator,
                                           DifferenceSourceFactory<S> sourceFactory,
                                           ComparisonDataType dataType,
                                           ComparisonType comparisonType) {
        fSubComparator = subComparator;
        fSourceFactory = sourceFactory;
        fDataType = dataType;
        fComparisonType = comparisonType;
    }
    @Override
    public boolean canCompare(Difference<S> difference, ComparisonParameterSet comparisonParameterSet) {
        // The parameter set is not consulted; a difference qualifies only when every side either
        // has no source or has one that can supply fDataType.
        return sourceCanProvideRequiredType(difference, ThreeWaySourceChoice.THEIRS)
                && sourceCanProvideRequiredType(difference, ThreeWaySourceChoice.BASE)
                && sourceCanProvideRequiredType(difference, ThreeWaySourceChoice.MINE);
    }

    private boolean sourceCanProvideRequiredType(Difference<S> difference, ComparisonSide side) {
        Source source = fSourceFactory.create(difference, side);
        // A null source means the difference has nothing on that side, and such a side does not
        // block the sub-comparison; start later passes it to the comparator as a null item.
        return source == null
                || source.canProvide(fDataType);
    }

    @Override
    public Comparison<?> start(Difference<S> difference, ComparisonParameterSet comparisonParameterSet) {
        ComparisonDataBuilder dataBuilder = new ImmutableComparisonDataBuilder(new ImmutableThreeSrcCollection.Builder<>());
        Source theirsSource = fSourceFactory.create(difference, ThreeWaySourceChoice.THEIRS);
        Source baseSource = fSourceFactory.create(difference, ThreeWaySourceChoice.BASE);
        Source mineSource = fSourceFactory.create(difference, ThreeWaySourceChoice.MINE);
        dataBuilder.setType(fDataType)
                .setSource(ThreeWaySourceChoice.THEIRS, theirsSource)
                .setSource(ThreeWaySourceChoice.BASE, baseSource)
                .setSource(ThreeWaySourceChoice.MINE, mineSource);

        // The collection's constructor takes base, mine, theirs in that order, unlike the theirs,
        // base, mine order used for the sources above; swapping arguments here would mislabel the
        // sides without any error.
        ImmutableThreeSrcCollection<S> srcCollection = new ImmutableThreeSrcCollection<>(getItemToCompare(baseSource),
                getItemToCompare(mineSource), getItemToCompare(theirsSource));
        // compare returns its diff result directly, so the sub-comparison has finished before
        // start returns.
        DiffResult<T, Difference<T>> diffResult = fSubComparator.compare(srcCollection);
        return new ImmutableSynchronousComparison<>(dataBuilder.build(), diffResult, fComparisonType);
    }

    /**
     * Returns null for an absent side instead of calling provide, so a difference present on only
     * one or two sides still produces a three-slot collection.
     */
    private S getItemToCompare(Source source) {
        return source == null ? null : source.provide(fDataType);
    }
}

/*
 * Runs a two-way sub-comparison for a single difference whose snippets have type T. The source
 * factory supplies sources for the left and right sides, which are recorded with the fixed data
 * type in the comparison data; each source then supplies an item of type D. The sub-comparator
 * turns that pair into a diff result over snippets of type S, which is returned wrapped in an
 * already-completed comparison.
 */
package com.mathworks.comparisons.treeapi.sub;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.SubComparisonDispatcher;
import com.mathworks.comparisons.difference.two.ImmutableTwoSideCollection;
import com.mathworks.comparisons.difference.two.ImmutableTwoSrcCollection;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.treeapi.build.DifferenceSourceFactory;
import com.mathworks.comparisons.treeapi.main.Comparator;
import com.mathworks.comparisons.treeapi.main.ComparisonDataBuilder;
import com.mathworks.comparisons.treeapi.main.ImmutableComparisonDataBuilder;
import com.mathworks.comparisons.treeapi.main.ImmutableSynchronousComparison;
import com.mathworks.comparisons.treeapi.main.Source;
import com.mathworks.comparisons.util.Side;

public class TwoWaySubComparisonDispatcher<D, S, T> implements SubComparisonDispatcher<Difference<T>> {

    private final Comparator<D, S> fSubComparator;
    private final DifferenceSourceFactory<T> fSourceFactory;
    private final ComparisonDataType fDataType;
    private final ComparisonType fComparisonType;

    public TwoWaySubComparisonDispatcher(Comparator<D, S> subComparator,
                                         DifferenceSourceFactory<T> sourceFactory,
                                         ComparisonDataType dataType,
                                         ComparisonType comparisonType) {
        fSubComparator = subComparator;
        fSourceFactory = sourceFactory;
        fDataType = dataType;
        fComparisonType = comparisonType;
    }

    @Override
    public boolean canCompare(Difference<T> difference, ComparisonParameterSet comparisonParameterSet) {
        // The parameter set is ignored; each side must either be missing or able to supply
        // fDataType, so a difference present on one side only still qualifies.
        return sourceCanProvideRequiredType(difference, Side.LEFT)
                && sourceCanProvideRequiredType(difference, Side.RIGHT);
    }

    private boolean sourceCanProvideRequiredType(Difference<T> difference, ComparisonSide side) {
        Source source = fSourceFactory.create(difference, side);
        return source == null
                || source.canProvide(fDataType);
    }

    @Override
    public Comparison<?> start(Difference<T> difference, ComparisonParameterSet comparisonParameterSet) {
        ComparisonDataBuilder dataBuilder = new ImmutableComparisonDataBuilder(new ImmutableTwoSideCollection.Builder<>());
        Source leftSource = fSourceFactory.create(difference, Side.LEFT);
        Source rightSource = fSourceFactory.create(difference, Side.RIGHT);
        dataBuilder.setType(fDataType)
                .setSource(Side.LEFT, leftSource)
                .setSource(Side.RIGHT, rightSource);

        // An absent side becomes a null item, so the comparator receives null for a one-sided
        // difference. The result of provide is not type-checked here, so a source holding
        // something other than a D shows up only where the comparator uses the item.
        D leftItem = leftSource == null ? null : leftSource.provide(fDataType);
        D rightItem = rightSource == null ? null : rightSource.provide(fDataType);
        // Kick off the sub comparison using the snippet sources as inputs
        DiffResult<S, Difference<S>> diffResult = fSubComparator.compare(new ImmutableTwoSrcCollection<>(leftItem, rightItem));

        // The comparison data built from both sources is paired with the finished diff result; no
        // work remains after start returns.
        return new ImmutableSynchronousComparison<>(dataBuilder.build(), diffResult, fComparisonType);
    }
}

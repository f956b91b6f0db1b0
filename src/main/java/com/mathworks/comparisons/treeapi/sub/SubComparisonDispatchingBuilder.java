/*
 * Attaches sub-comparisons to an existing diff result. build walks the main result's differences
 * and asks the dispatcher which of them it can compare. It starts a comparison for each such
 * difference, then copies the main result's difference graph and differences, with the new
 * difference-to-comparison map, into a two-way or three-way result builder. forTwoWay or
 * forThreeWay must be called before build, because build writes into the builder those methods
 * create.
 */
package com.mathworks.comparisons.treeapi.sub;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.ImmutableDiffResult;
import com.mathworks.comparisons.compare.ThrowingComparison;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.SubComparisonDispatcher;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.treeapi.build.DiffResultBuilder;

/**
 * Used to start sub-comparisons using a {@link DiffResult} of Differences as input, and a
 * {@link SubComparisonDispatcher} for actually starting those sub-comparisons.
 * <p>
 * The sub-comparisons are keyed to each Difference that the dispatcher can compare.
 *
 * @param <S> the type of the content snippets
 */
public class SubComparisonDispatchingBuilder<S> {

    private final SubComparisonDispatcher<Difference<S>> fDifferenceComparator;
    private DiffResultBuilder<S> fResultBuilder;

    public SubComparisonDispatchingBuilder(SubComparisonDispatcher<Difference<S>> differenceComparator) {
        this.fDifferenceComparator = differenceComparator;
    }

    public SubComparisonDispatchingBuilder<S> forTwoWay() {
        fResultBuilder = ImmutableDiffResult.Builder.forTwoWay();
        return this;
    }

    public SubComparisonDispatchingBuilder<S> forThreeWay() {
        fResultBuilder = ImmutableDiffResult.Builder.forThreeWay();
        return this;
    }

    public DiffResult<S, Difference<S>> build(DiffResult<S, Difference<S>> mainResult, ComparisonParameterSet comparisonParameterSet) {
        // Guava's ImmutableMap.Builder throws at build() if the same key is put twice, so the
        // differences in the main result must be distinct under equals.
        ImmutableMap.Builder<Difference<S>, Comparison<?>> subComparisons = new ImmutableMap.Builder<>();
        for (Difference<S> difference : mainResult.getDifferences()) {
            if (fDifferenceComparator.canCompare(difference, comparisonParameterSet)) {
                subComparisons.put(difference, getComparison(comparisonParameterSet, difference));
            }
        }
        fResultBuilder.setDifferenceGraph(mainResult.getDifferenceGraphModel());
        fResultBuilder.setDifferences(mainResult.getDifferences());
        fResultBuilder.setSubComparisons(subComparisons.build());
        return fResultBuilder.build();
    }

    /**
     * A ComparisonException from the dispatcher is wrapped in a ThrowingComparison, so a failed
     * start still yields a map entry and does not abort the loop in build.
     */
    private Comparison<?> getComparison(ComparisonParameterSet comparisonParameterSet, Difference<S> difference) {
        try {
            return fDifferenceComparator.start(difference, comparisonParameterSet);
        }
        catch (ComparisonException e) {
            return new ThrowingComparison<>(e);
        }
    }
}

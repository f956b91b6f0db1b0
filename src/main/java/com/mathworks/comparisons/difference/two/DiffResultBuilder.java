/*
 * Accumulates the two-way differences between a left and a right source and turns them into one
 * immutable diff result. Each add method wraps its snippets in a GenericTwoWayDifference, with the
 * first snippet on the left, and stores it in an array-backed set. A matched pair can then be
 * given a child comparison builder, kept per difference. Build creates the side graph model over
 * the snippet tree, builds every child comparison, scores the whole and packs it all into an
 * ImmutableDiffResult.
 */
package com.mathworks.comparisons.difference.two;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.ImmutableDiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceGraphModelGenerator;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.TreeModel;
import com.mathworks.comparisons.filter.util.AlwaysIncludeFilter;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.Side;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections15.Factory;

/*
 * Class that generates DiffResult objects.
 * */
public class DiffResultBuilder<S> implements TwoDiffResultBuilder<S> {
    private final ComparisonSource fLeftSource;
    private final ComparisonSource fRightSource;
    private final DifferenceSet<S, Difference<S>> fDifferenceSet = new ArrayBackedDifferenceSet<S, Difference<S>>();
    private final TreeModel<S> fSnippetTreeModel;
    /**
     * Holds one child builder per difference object. It is filled by
     * addMatchAndSubComparisonBuilder and read only in createDifferenceToSubComparisonMap.
     */
    private final Map<Difference<S>, ComparisonBuilder> fDifferenceToSubCompBuilder =
        new HashMap<Difference<S>, ComparisonBuilder>();

    public DiffResultBuilder(ComparisonSource leftSource,
                             ComparisonSource rightSource,
                             TreeModel<S> snippetTreeModel) {
        fLeftSource = leftSource;
        fRightSource = rightSource;
        fSnippetTreeModel = snippetTreeModel;
    }

    @Override
    public TwoDiffResultBuilder<S> addModified(S sourceSnippet, S targetSnippet) {
        // Both snippets are present and the intrinsic flag is true, which TwoSourceDifferenceState
        // reports as MODIFIED.
        fDifferenceSet.add(createDifference(sourceSnippet, targetSnippet, true));
        return this;
    }

    @Override
    public TwoDiffResultBuilder<S> addInsertion(S snippet) {
        // Left side null and right side the snippet, so the pair is classed as INSERTED.
        fDifferenceSet.add(createDifference(null, snippet, false));
        return this;
    }

    @Override
    public TwoDiffResultBuilder<S> addDeletion(S snippet) {
        // Right side null, so the pair is classed as DELETED.
        fDifferenceSet.add(createDifference(snippet, null, false));
        return this;
    }

    @Override
    public TwoDiffResultBuilder<S> addSame(S sourceSnippet, S targetSnippet) {
        // Both snippets are present but the flag is false, so the pair is classed as SAME rather
        // than MODIFIED.
        fDifferenceSet.add(createDifference(sourceSnippet, targetSnippet, false));
        return this;
    }

    @Override
    public <T extends ComparisonBuilder> T addMatchAndSubComparisonBuilder(S sourceSnippet,
                                                                           S targetSnippet,
                                                                           Factory<T> subCompBuilderFactory) {

        // The difference must already be in the set through one of the add methods. The source
        // snippet is looked up unless it is null, in which case the target snippet is used.
        Difference<S> difference = sourceSnippet == null ? fDifferenceSet.getDifferenceForSnippet(targetSnippet) : fDifferenceSet.getDifferenceForSnippet(sourceSnippet);

        if (difference == null) {
            throw new IllegalStateException();
        }

        // A second call for the same difference returns the cached builder and never calls the
        // factory. Callers must therefore ask for the same builder type each time, or the
        // unchecked cast fails where the result is used.
        if (fDifferenceToSubCompBuilder.containsKey(difference)) {
            //noinspection unchecked
            return (T) fDifferenceToSubCompBuilder.get(difference);
        } else {
            T subCompBuilder = subCompBuilderFactory.create();
            fDifferenceToSubCompBuilder.put(difference, subCompBuilder);
            return subCompBuilder;
        }
    }

    private GenericTwoWayDifference<S> createDifference(S sourceSnippet,
                                                        S targetSnippet,
                                                        boolean hasIntrinsicChanges) {
        return new GenericTwoWayDifference<S>(
            fLeftSource, fRightSource, sourceSnippet, targetSnippet, hasIntrinsicChanges);
    }

    private HierarchicalSideGraphModel<Difference<S>> createGraphModel(DifferenceSet<S, Difference<S>> diffSet) {
        return new DifferenceGraphModelGenerator<S, Difference<S>>(diffSet, fSnippetTreeModel,
                                                                   new AlwaysIncludeFilter(), SideUtil.allOf(Side.class)).generateModel();
    }

    public DiffResult<S, Difference<S>> build() {
        // Sub-comparisons are built on every call to build, so calling it twice builds each child
        // builder again.
        HierarchicalSideGraphModel<Difference<S>> graphModel = createGraphModel(fDifferenceSet);
        ImmutableMap<Difference<S>, Comparison<?>> diffToSubMap = createDifferenceToSubComparisonMap();

        // The score is computed from the graph model, the difference set and the child comparisons
        // together.
        Score score = Score.hasTwoWayDifferences(graphModel, fDifferenceSet, diffToSubMap);
        return new ImmutableDiffResult<S, Difference<S>>(fDifferenceSet, graphModel, diffToSubMap, score);
    }

    private ImmutableMap<Difference<S>, Comparison<?>> createDifferenceToSubComparisonMap() {
        ImmutableMap.Builder<Difference<S>, Comparison<?>> diffToSubCompBuilder = new ImmutableMap.Builder<Difference<S>, Comparison<?>>();

        for (Map.Entry<Difference<S>, ComparisonBuilder> diffAndSubCompBuilderEntry : fDifferenceToSubCompBuilder.entrySet()) {
            Comparison subComparison = diffAndSubCompBuilderEntry.getValue().build();
            diffToSubCompBuilder.put(diffAndSubCompBuilderEntry.getKey(), subComparison);
        }

        return diffToSubCompBuilder.build();
    }
}

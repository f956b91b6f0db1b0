/*
 * Holds a finished compare result and assembles it through Builder. Callers set a tree model per
 * side, the differences, and optionally sub-comparisons, a graph and a sorter. build() then
 * generates the graph if none was given and scores the result from the differences, the
 * sub-comparisons and a changes predicate made for that same graph. forTwoWay and forThreeWay pick
 * the side set, the tree-model collection and the predicate factory together, so the three always
 * match.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceGraphModelGenerator;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.TreeModel;
import com.mathworks.comparisons.difference.three.ImmutableThreeSrcCollection;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.two.ImmutableTwoSideCollection;
import com.mathworks.comparisons.filter.util.AlwaysIncludeFilter;
import com.mathworks.comparisons.treeapi.build.DiffResultBuilder;
import com.mathworks.comparisons.util.Side;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Immutable container for the output of a compare: the differences, their graph model, the sub-comparisons and the
 * score.
 * <p>
 * The {@link Builder} allows compare algorithms to accumulate output during a compare and finally emit an
 * {@code ImmutableDiffResult}.
 *
 * @see DiffResultBuilder
 */
public class ImmutableDiffResult<S, T extends Difference<S>> implements DiffResult<S, T> {

    private final DifferenceSet<S, T> fDifferenceSet;
    private final HierarchicalSideGraphModel<T> fGraphModel;
    private final Map<T, ? extends Comparison<?>> fSubComparisons;
    private final Score fScore;

    public ImmutableDiffResult(DifferenceSet<S, T> differences,
                               HierarchicalSideGraphModel<T> graph,
                               Map<T, ? extends Comparison<?>> subComparisons,
                               Score score) {

        fDifferenceSet = differences;
        fGraphModel = graph;
        // Wraps the map in an unmodifiable view, which throws on a null map. Writes through the
        // caller's own reference still show in this view.
        fSubComparisons = Collections.unmodifiableMap(subComparisons);
        fScore = score;
    }

    @Override
    public DifferenceSet<S, T> getDifferences() {
        return fDifferenceSet;
    }

    @Override
    public HierarchicalSideGraphModel<T> getDifferenceGraphModel() {
        return fGraphModel;
    }

    @Override
    public Map<T, ? extends Comparison<?>> getSubComparisons() {
        return fSubComparisons;
    }

    @Override
    public Score getScore() {
        return fScore;
    }

    public static class Builder<S> implements DiffResultBuilder<S> {

        /**
         * Has no default, so it must be set before build; it feeds both the score and any
         * generated graph.
         */
        private DifferenceSet<S, Difference<S>> fDifferences;
        /**
         * Defaults to empty so build works when no sub-comparisons are given.
         */
        private Map<Difference<S>, Comparison<?>> fSubComparisons =  Collections.emptyMap();
        /**
         * Left null unless set; build then generates a graph from the differences instead.
         */
        private HierarchicalSideGraphModel<Difference<S>> fDifferenceGraph;
        /**
         * A no-op by default. It is used only when build generates the graph, so an explicitly set
         * graph ignores it.
         */
        private Consumer<List<Difference<S>>> fDiffSorter = (l) -> { };

        private final Collection<? extends ComparisonSide> fComparisonSides;
        /**
         * Collects tree models by side; graph generation reads only the first model of the built
         * collection.
         */
        private final ComparisonCollection.Builder<TreeModel<S>> fTreeModels;
        private final ChangesPredicateFactory fChangesPredicateFactory;

        /**
         * Private so that side set, tree-model builder and predicate factory are only combined
         * through forTwoWay or forThreeWay.
         */
        private Builder(Collection<? extends ComparisonSide> sides,
                        ComparisonCollection.Builder<TreeModel<S>> treeModels,
                        ChangesPredicateFactory changesPredicateFactory) { 
            fComparisonSides = sides;
            fTreeModels = treeModels;
            fChangesPredicateFactory = changesPredicateFactory;
        }

        @Override
        public DiffResultBuilder<S> setTreeModel(ComparisonSide side, TreeModel<S> treeModel) {
            fTreeModels.set(side, treeModel);
            return this;
        }

        @Override
        public DiffResultBuilder<S> setDifferences(DifferenceSet<S, Difference<S>> differenceSet) {
            fDifferences = differenceSet;
            return this;
        }

        @Override
        public DiffResultBuilder<S> setSubComparisons(Map<Difference<S>, Comparison<?>> subComparisons) {
            fSubComparisons = subComparisons;
            return this;
        }

        @Override
        public DiffResultBuilder<S> setDifferenceGraph(HierarchicalSideGraphModel<Difference<S>> graph) {
            fDifferenceGraph = graph;
            return this;
        }

        /**
         * Not part of DiffResultBuilder, so callers need this concrete type to reach it.
         */
        public DiffResultBuilder<S> setDifferenceSorter(Consumer<List<Difference<S>>> sorter) {
            fDiffSorter = sorter;
            return this;
        }

        @Override
        public DiffResult<S, Difference<S>> build() {
            // Resolved once so the stored graph and the graph given to the changes predicate are
            // the same object.
            HierarchicalSideGraphModel<Difference<S>> graph = getDifferenceGraph();
            return new ImmutableDiffResult<>(fDifferences, graph, fSubComparisons,
                                             Score.hasDifferences(fDifferences, fSubComparisons,
                                                                  fChangesPredicateFactory.create(graph)));
        }

        private HierarchicalSideGraphModel<Difference<S>> getDifferenceGraph() {
            // An explicitly set graph wins. Otherwise one is generated from the differences, the
            // first built tree model, an include-all filter, the side set and the sorter.
            return fDifferenceGraph != null ? fDifferenceGraph : new DifferenceGraphModelGenerator<>(fDifferences,
                    fTreeModels.build().iterator().next(), new AlwaysIncludeFilter(), fComparisonSides,
                    fDiffSorter).generateModel();
        }

        /**
         * Two-way results use every Side value and the two-side predicate factory.
         */
        public static <S> Builder<S> forTwoWay() {
            return new Builder<>(SideUtil.allOf(Side.class), new ImmutableTwoSideCollection.Builder<>(),
                                 DifferenceChangesPredicate.getTwoFactory());
        }

        /**
         * Three-way results use every ThreeWaySourceChoice value and the three-way predicate
         * factory.
         */
        public static <S> Builder<S> forThreeWay() {
            return new Builder<>(SideUtil.allOf(ThreeWaySourceChoice.class), new ImmutableThreeSrcCollection.Builder<>(),
                                 DifferenceChangesPredicate.getThreeFactory());
        }
    }
}

/*
 * Builds an immutable, side-aware graph of differences from a set of differences and a snippet
 * tree. For each difference and each comparison side, a snippet that exists and passes the include
 * filter registers the difference on that side. The differences of that snippet's child snippets
 * are then linked beneath it for the same side. The comparator fixes node order in the built
 * graph.
 */
package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Comparator;

public class DifferenceGraphModelGenerator<S, T extends Difference<S>> {

    private final DifferenceSet<S, T> fTreeNodeDifferenceSet;
    private final SnippetTreeModel<S> fSnippetTreeModel;
    private final IncludeFilter<S> fSnippetFilter;
    private final Iterable<? extends ComparisonSide> fComparisonSides;
    /**
     * Handed to ImmutableGraphBuilder to order nodes; defaults to comparing string forms.
     */
    private final Comparator<T> fComparator;

    // Orders the differences by their string form
    public DifferenceGraphModelGenerator(final DifferenceSet<S, T> treeNodeDifferenceSet,
                                         final SnippetTreeModel<S> snippetTreeModel,
                                         final IncludeFilter<S> snippetFilter,
                                         final Iterable<? extends ComparisonSide> comparisonSides) {
        this(treeNodeDifferenceSet,
             snippetTreeModel,
             snippetFilter,
             comparisonSides,
             new DifferenceToStringComparator());
    }

    public DifferenceGraphModelGenerator(final DifferenceSet<S, T> treeNodeDifferenceSet,
                                         final SnippetTreeModel<S> snippetTreeModel,
                                         final IncludeFilter<S> snippetFilter,
                                         final Iterable<? extends ComparisonSide> comparisonSides,
                                         final Comparator<T> comparator) {
        fTreeNodeDifferenceSet = treeNodeDifferenceSet;
        fSnippetTreeModel = snippetTreeModel;
        fSnippetFilter = snippetFilter;
        fComparisonSides = comparisonSides;
        fComparator = comparator;
    }

    /**
     * Each difference is visited once per side, so a difference present on two sides gets its
     * edges recorded separately for each side, which lets parents differ by side.
     */
    public HierarchicalSideGraphModel<T> generateModel() {
        final ImmutableGraphBuilder<T> graphBuilder = new ImmutableGraphBuilder<>(fComparator);

        for (final T difference : fTreeNodeDifferenceSet) {
            for (final ComparisonSide comparisonSide : fComparisonSides) {
                final S snippet = difference.getSnippet(comparisonSide);
                if ((snippet != null) && fSnippetFilter.include(snippet)) {
                    // Registers the difference on this side with no child, so it appears in the
                    // graph even when its snippet has no children.
                    graphBuilder.add(difference, null, comparisonSide);
                    addSnippetChildDiffs(graphBuilder, difference, snippet, comparisonSide);
                }
            }
        }

        return graphBuilder.build();
    }

    /**
     * Child snippets are not run through the include filter here; only the parent snippet was
     * filtered.
     */
    private void addSnippetChildDiffs(final ImmutableGraphBuilder<T> graphBuilder,
                                      final T parentDifference,
                                      final S parentSnippet,
                                      final ComparisonSide comparisonSide) {
        for (final S childSnippet : fSnippetTreeModel.getChildren(parentSnippet)) {
            // Maps the child snippet back to its difference through the same difference set used
            // for the outer loop.
            final T childDiff = fTreeNodeDifferenceSet.getDifferenceForSnippet(childSnippet);
            graphBuilder.add(parentDifference, childDiff, comparisonSide);
        }
    }

}

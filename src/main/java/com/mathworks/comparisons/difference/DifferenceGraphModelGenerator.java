/*
 * Builds a side-aware graph of differences from a difference set and a snippet tree. Each
 * difference is taken with each comparison side. Where that side has a snippet that passes the
 * filter, the difference is added on that side and linked to the differences owning the snippet's
 * tree children. The sorter is handed to ImmutableGraphBuilder to order its lists.
 */
package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.List;
import java.util.function.Consumer;

/**
 * Generates a {@link HierarchicalSideGraphModel} of {@link Difference}s, with children for each
 * difference taken from the children of its snippets.
 */
public class DifferenceGraphModelGenerator<S, T extends Difference<S>>
{
    private final DifferenceSet<S, T> fTreeNodeDifferenceSet;
    private final TreeModel<S> fSnippetTreeModel;
    private final IncludeFilter<S> fSnippetFilter;
    private final Iterable<? extends ComparisonSide> fComparisonSides;
    private final Consumer<List<T>> fSorter;

    public DifferenceGraphModelGenerator(final DifferenceSet<S, T> differences,
                                         final TreeModel<S> diffTreeModel,
                                         final IncludeFilter<S> snippetFilter,
                                         final Iterable<? extends ComparisonSide> comparisonSides)
    {
        // By default, the sorter orders each list in place with DifferenceToStringComparator.
        this(differences, diffTreeModel, snippetFilter, comparisonSides,
             x -> x.sort(new DifferenceToStringComparator<T>()));
    }

    public DifferenceGraphModelGenerator(final DifferenceSet<S, T> differences,
                                         final TreeModel<S> diffTreeModel,
                                         final IncludeFilter<S> snippetFilter,
                                         final Iterable<? extends ComparisonSide> comparisonSides,
                                         final Consumer<List<T>> sorter)
    {
        fTreeNodeDifferenceSet = differences;
        fSnippetTreeModel = diffTreeModel;
        fSnippetFilter = snippetFilter;
        fComparisonSides = comparisonSides;
        fSorter = sorter;
    }

    public HierarchicalSideGraphModel<T> generateModel()
    {
        final ImmutableGraphBuilder<T> builder =
            ImmutableGraphBuilder.forDiffSides(fSorter, fComparisonSides);

        for (final T diff : fTreeNodeDifferenceSet) {
            for (final ComparisonSide comparisonSide : fComparisonSides) {
                final S snippet = diff.getSnippet(comparisonSide);
                // If a side has no snippet, or its snippet is filtered out, nothing is added for
                // that side, not even child links. A difference can therefore appear on some sides
                // only.
                if (snippet != null) {
                    if (fSnippetFilter.include(snippet)) {
                        // Adds the difference with a null child once per included snippet, whether
                        // or not the snippet has tree children.
                        builder.add(diff, null, comparisonSide);
                        addSnippetChildDiffs(builder, diff, snippet, comparisonSide);
                    }
                }
            }
        }

        return builder.build();
    }

    private void addSnippetChildDiffs(final ImmutableGraphBuilder<T> builder,
                                      final T diff,
                                      final S snippet, final ComparisonSide side)
    {
        for (final S parentsChild : fSnippetTreeModel.getChildren(snippet)) {
            // Child snippets are not run through the filter. childDiff is null when no difference
            // claims the child snippet, and it is passed to the builder unchanged.
            final T childDiff = fTreeNodeDifferenceSet.getDifferenceForSnippet(parentsChild);
            builder.add(diff, childDiff, side);
        }
    }
}

/*
 * Find plugin for two-way diffs: it builds a DiffFindNavigable over a comparison, passing a
 * TwoWayTargetDeletionPredicate and the stored function that renders snippets as text for
 * matching.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.two.TwoWayTargetDeletionPredicate;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.function.Function;

public class TwoDiffFindPlugin<T> implements FindPlugin {
    private final Function<T,String> fSnippetToString;

    public TwoDiffFindPlugin(Function<T,String> snippetToString) {
        fSnippetToString = snippetToString;
    }

    @Override
    public Navigable<LocationPath> create(Comparison<?> comparison, FindCriteria criteria) {
        // The cast throws ClassCastException for a comparison that is not a MergeDiffComparison.
        MergeDiffComparison mergeComparison = (MergeDiffComparison) comparison;
        return new DiffFindNavigable<>(new TwoWayTargetDeletionPredicate(), mergeComparison, fSnippetToString, criteria);
    }
}

/*
 * Find plugin for three-way diffs: it builds a DiffFindNavigable over a comparison, passing a
 * ThreeWayTargetDeletion and the stored function that renders snippets as text for matching.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.three.ThreeWayTargetDeletion;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.function.Function;

public class ThreeDiffFindPlugin<T> implements FindPlugin {
    private final Function<T,String> fSnippetToString;

    public ThreeDiffFindPlugin(Function<T,String> snippetToString) {
        fSnippetToString = snippetToString;
    }

    @Override
    public Navigable<LocationPath> create(Comparison<?> comparison, FindCriteria criteria) {
        // The cast throws ClassCastException for a comparison that is not a MergeDiffComparison.
        MergeDiffComparison mergeComparison = (MergeDiffComparison) comparison;
        return new DiffFindNavigable<>(new ThreeWayTargetDeletion(), mergeComparison, fSnippetToString, criteria);
    }
}

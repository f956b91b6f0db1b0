/*
 * Answers every merge request for text by wrapping the comparison in an unmergeable diff
 * comparison, ignoring the merge mode.
 */
package com.mathworks.comparisons.text.tree.plugin;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeModeData;
import com.mathworks.comparisons.merge.MergePlugin;
import com.mathworks.comparisons.merge.UnMergeableDiffComparison;
import com.mathworks.comparisons.text.tree.TextComparison;

public class TextUnmergeableMergePlugin implements MergePlugin<TextSnippet, TwoSourceDifference<TextSnippet>> {

    @Override
    public MergeComparison<?> addMerge(Comparison comparison, MergeModeData mergeMode) {
        // The cast throws ClassCastException for any comparison that is not a TextComparison.
        return new UnMergeableDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>((TextComparison)comparison);
    }
}

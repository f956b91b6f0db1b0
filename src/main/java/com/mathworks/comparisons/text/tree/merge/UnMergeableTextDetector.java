/*
 * Binds the generic unmergeable-difference detector to line-grouped text snippets and adds no
 * behavior of its own.
 */
package com.mathworks.comparisons.text.tree.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.merge.UnMergeableDetector;

/**
 * UnMergeableDetector for text.
 */
public class UnMergeableTextDetector<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>> extends UnMergeableDetector<LineGroupedTextSnippet, T> {
    /**
     * Passes the merge controller and the defined sides straight to the base detector without
     * changing them.
     */
    public UnMergeableTextDetector(MergeController<LineGroupedTextSnippet,T> mergeController, Iterable<ComparisonSide> definedSides) {
        super(mergeController, definedSides);
    }
}

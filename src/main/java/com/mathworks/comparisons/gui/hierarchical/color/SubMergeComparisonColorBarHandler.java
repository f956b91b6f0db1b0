/*
 * Adds color bars for a difference's sub-comparison and then always passes on to the successor.
 * Bars are added only when the MergeDiffResult maps the difference to a sub-comparison that is not
 * displayed in the tree. The supplied transformer turns that sub-comparison into the bar colors,
 * so a row whose nested comparison is not shown in the tree can still carry its colors.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.DifferenceTreeModelUtils;
import com.mathworks.comparisons.merge.MergeComparison;

import java.awt.Color;
import java.util.Collection;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

public class SubMergeComparisonColorBarHandler<S, T extends Difference<S>
                                                & Mergeable<S>>
        implements ColorBarHandler<S, T> {

    private final ColorBarHandler<S, T>                         fSuccessor;
    private final MergeDiffResult<S, T>                         fResult;
    private final Transformer<MergeComparison<?>, Collection<Color>> fSubColorTransformer;

    public SubMergeComparisonColorBarHandler(final ColorBarHandler<S, T> successor,
                                             final MergeDiffResult<S, T> result,
                                             final Transformer<MergeComparison<?>, Collection<Color>> subColorTransformer) {
        this.fResult = result;
        this.fSuccessor = successor;
        this.fSubColorTransformer = subColorTransformer;
    }

    @Override
    public void addColors(final T difference, final Set<Color> colorBars) {

        // The map yields a raw MergeComparison, so the assignment is unchecked.
        @SuppressWarnings("unchecked")
        final MergeComparison subComparison = fResult.getSubComparisons().get(difference);

        // A null lookup means the difference has no sub-comparison, and only the successor runs.
        if (subComparison != null && !DifferenceTreeModelUtils.displayInTree(subComparison)) {
            final Collection<Color> newColors = fSubColorTransformer.transform(subComparison);
            colorBars.addAll(newColors);
        }

        // The successor adds to the same set, so a color added by both steps appears only once.
        fSuccessor.addColors(difference, colorBars);
    }
}

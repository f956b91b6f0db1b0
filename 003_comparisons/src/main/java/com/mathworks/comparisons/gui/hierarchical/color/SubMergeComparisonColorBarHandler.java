/*
 * Adds bar colors for a difference that has a nested merge comparison attached in the
 * MergeDiffResult's sub-comparison map, then hands the same set to the successor. The transformer
 * decides which colors represent the nested comparison.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeComparison;

import java.awt.Color;
import java.util.Collection;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

public class SubMergeComparisonColorBarHandler<S, T extends Difference<S> & Mergeable<S>>
        implements ColorBarHandler<S, T>
{
    private final ColorBarHandler<S, T> fSuccessor;
    private final MergeDiffResult<S, T> fComparison;

    private final Transformer<MergeComparison<?>, Collection<Color>> fSubColorTransformer;

    public SubMergeComparisonColorBarHandler(ColorBarHandler<S, T> successor,
                                             MergeDiffResult<S, T> comparison,
                                             Transformer<MergeComparison<?>, Collection<Color>> subColorTransformer)
    {
        fComparison = comparison;
        fSuccessor = successor;
        fSubColorTransformer = subColorTransformer;
    }

    @Override
    public void addColors(T difference, Set<Color> colors)
    {
        // Looks up the difference in the result's sub-comparison map. Most differences have no
        // entry and add nothing here.
        MergeComparison<?> subDiff = fComparison.getSubComparisons().get(difference);
        if (subDiff != null)
        {
            colors.addAll(fSubColorTransformer.transform(subDiff));
        }
        // The successor always runs, whether or not a sub-comparison was found, so the
        // difference's own colors are still added.
        fSuccessor.addColors(difference, colors);
    }
}

/*
 * Contributes bar colors for any DiffResult whose difference carries a nested comparison, then
 * delegates to the successor. It mirrors the merge-specific handler, but works with plain
 * Comparison sub-results.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;

import java.awt.Color;
import java.util.Collection;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

public class SubComparisonColorBarHandler<S, T extends Difference<S>>
        implements ColorBarHandler<S, T>
{
    private final ColorBarHandler<S, T> fSuccessor;
    private final DiffResult<S, T> fResult;

    private final Transformer<Comparison<?>, Collection<Color>> fSubColorTransformer;

    public SubComparisonColorBarHandler(ColorBarHandler<S, T> successor,
                                        DiffResult<S, T> result,
                                        Transformer<Comparison<?>, Collection<Color>> subColorTransformer)
    {
        fResult = result;
        fSuccessor = successor;
        fSubColorTransformer = subColorTransformer;
    }

    @Override
    public void addColors(T difference, Set<Color> colors)
    {
        // A missing map entry means no nested comparison, so only the successor's colors go into
        // the set.
        Comparison<?> subDiff = fResult.getSubComparisons().get(difference);
        if (subDiff != null)
        {
            colors.addAll(fSubColorTransformer.transform(subDiff));
        }
        // The successor is called with the same set, so the colors from both sources accumulate,
        // and duplicates collapse because the collection is a Set.
        fSuccessor.addColors(difference, colors);
    }
}

package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.DiffTreeFactory;

import java.awt.Color;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

/**
 * Drops the color of a difference's own change when the difference has a sub-comparison (whose
 * changes are shown by the sub-comparison itself): such a difference gets the default row color
 * and no bar; all others go to the successor.
 */
public class IgnoreIntrinsicIfSubComparison<S, T extends Difference<S> & Mergeable<S>> {

    private final MergeDiffResult<S, T> fResult;

    public IgnoreIntrinsicIfSubComparison(final MergeDiffResult<S, T> result) {
        fResult = result;
    }

    private boolean hasSubComparison(final T difference) {
        return fResult.getSubComparisons().get(difference) != null;
    }

    public Transformer<T, Color> handleColor(final Transformer<T, Color> successor) {
        return difference -> hasSubComparison(difference)
                ? DiffTreeFactory.DEFAULT_ROW_COLOR
                : successor.transform(difference);
    }

    public ColorBarHandler<S, T> handleColorBar(final ColorBarHandler<S, T> successor) {
        return (T difference, Set<Color> colors) -> {
            if (!hasSubComparison(difference)) {
                successor.addColors(difference, colors);
            }
        };
    }
}

/*
 * Turns a sub-merge into the colors of its summary bar. transform reads the sub-merge's result and
 * gives an empty list while there is none. Otherwise it walks the configured sides in their
 * iteration order and adds the rich color of each side whose metrics count at least one resolved
 * mergeable. Subclasses can then add more colors through addOtherColors, which gets the same
 * metrics and list. The color profile is only stored and passed to subclasses through getProfile.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.collections15.Transformer;

/**
 * Sums up a sub-merge in bar colors: the rich color of each of the given sides that the sub-merge
 * took at least one change from. A sub-merge without a result yet gives no colors.
 */
public class TwoMergeChoiceColorTransformer implements Transformer<MergeComparison<?>, Collection<Color>> {

    private final ColorProfile fProfile;
    private final Iterable<? extends ComparisonSide> fSides;
    private final DiffColorCollection fColors;

    public TwoMergeChoiceColorTransformer(final ColorProfile profile,
                                          final Iterable<? extends ComparisonSide> sides,
                                          final DiffColorCollection colors) {
        fProfile = profile;
        fSides = sides;
        fColors = colors;
    }

    @Override
    public Collection<Color> transform(final MergeComparison<?> subMerge) {
        // With null as the fallback, a sub-merge with no result comes out as null and takes the
        // empty-list branch below.
        final MergeResult result = ComparisonUtils.getOrReturn(subMerge.getResult(), null);
        if (result == null) {
            return Collections.emptyList();
        }
        final MergeMetrics metrics = result.getMergeMetrics();
        final Collection<Color> colors = new ArrayList<>();
        // Colors follow the order of fSides, so sides [left, right] with resolved counts 0 and 3
        // give only the right side's rich color.
        for (ComparisonSide side : fSides) {
            if (metrics.countResolvedMergeables(side) > 0) {
                colors.add(fColors.getRichColor(side));
            }
        }
        // The hook runs after the side colors, so anything it adds comes last in the returned
        // list.
        addOtherColors(metrics, colors);
        return colors;
    }

    /**
     * Does nothing by default; an override may add to colors, which is the same list transform
     * returns.
     */
    protected void addOtherColors(final MergeMetrics metrics, final Collection<Color> colors) {
    }

    protected ColorProfile getProfile() {
        return fProfile;
    }
}

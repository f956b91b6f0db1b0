/*
 * Colors changed differences in a two-way comparison when the difference has a snippet on the
 * handler's side. The side is used only to build the predicate and is not stored. The row color is
 * chosen from which of the left and right snippets exist, and the bar color is derived from it.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.util.ColorUtils;
import com.mathworks.comparisons.util.Side;

import java.awt.Color;
import java.util.function.Predicate;

public class TwoDiffStateSrcColorHandler<S, T extends Difference<S> & Mergeable<S>>
        extends CombinedHandler<S, T> {

    private final ColorProfile fColorProfile;
    private final Predicate<T> fAppliesTo;

    public TwoDiffStateSrcColorHandler(final ChangesPredicate<T> changesPredicate,
                                       final Side comparisonSide,
                                       final ColorProfile colorProfile) {
        this.fColorProfile = colorProfile;
        this.fAppliesTo = createDifferencePredicate(changesPredicate, comparisonSide);
    }

    @Override
    protected boolean colorAppliesToDifference(T difference) {
        return fAppliesTo.test(difference);
    }

    @Override
    protected Color getMyColor(final T difference) {
        // Both snippets are read by fixed side, whatever side the handler was built for.
        final S leftSnippet = difference.getSnippet(Side.LEFT);
        final S rightSnippet = difference.getSnippet(Side.RIGHT);

        // Left only gives the left color and right only gives the right color. Both present, or
        // both absent, falls through to the modified color. For a handler on LEFT, every
        // difference that passes has a left snippet, so it gets either the left color or the
        // modified color.
        if (leftSnippet != null && rightSnippet == null) {
            return fColorProfile.getColor("LeftDifferenceColor");
        } else if (rightSnippet != null && leftSnippet == null) {
            return fColorProfile.getColor("RightDifferenceColor");
        }
            return fColorProfile.getColor("ModifiedLineColor");
    }

    @Override
    protected Color getMyBarColor(final T difference) {
        // The bar color is the row color passed through ColorUtils with factor RICH_FADE_ALPHA.
        return ColorUtils.getAlphaUnScaledColor(getMyColor(difference), ColorUtils.RICH_FADE_ALPHA);
    }

    /**
     * Needs only Difference, not Mergeable, so the same rule can be applied to differences that
     * cannot be merged.
     */
    public static <S, T extends Difference<S>>
    Predicate<T> createDifferencePredicate(final ChangesPredicate<T> changesPredicate, final Side comparisonSide) {
        return difference ->
                changesPredicate.hasChanges(difference)
                        && difference.getSnippet(comparisonSide) != null;
    }
}

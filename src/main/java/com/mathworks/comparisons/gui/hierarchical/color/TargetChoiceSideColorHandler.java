/*
 * Colors a difference with one fixed side's colors, but only when that side is the difference's
 * chosen merge target and the difference has changes or belongs to a null comparison over the
 * source sides. Unlike the chosen-side handler, the colors do not depend on the difference: the
 * row and rich bar colors are looked up by the handler's own side in the DiffColorCollection, and
 * only the predicate reads the difference.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.prefs.DiffColorCollection;

import java.awt.Color;
import java.util.Collection;
import java.util.function.Predicate;

public class TargetChoiceSideColorHandler<S, T extends Difference<S> & Mergeable<S>>
        extends CombinedHandler<S, T> {

    private final DiffColorCollection fColorCollection;
    private final ComparisonSide fComparisonSide;
    private final Predicate<T> fAppliesTo;

    public TargetChoiceSideColorHandler(final DiffColorCollection colorCollection,
                                        final ComparisonSide comparisonSide,
                                        final ChangesPredicate<T> changesPredicate,
                                        final Collection<ComparisonSide> srcSides) {
        this.fColorCollection = colorCollection;
        this.fComparisonSide = comparisonSide;
        this.fAppliesTo = createDifferencePredicate(comparisonSide, changesPredicate, srcSides);
    }

    @Override
    protected boolean colorAppliesToDifference(T difference) {
        return fAppliesTo.test(difference);
    }

    @Override
    protected Color getMyColor(final T difference) {
        return fColorCollection.getColor(fComparisonSide);
    }

    @Override
    protected Color getMyBarColor(final T difference) {
        return fColorCollection.getRichColor(fComparisonSide);
    }

    public static <S, T extends Difference<S> & Mergeable<S>>
    Predicate<T> createDifferencePredicate(final ComparisonSide comparisonSide,
                                           final ChangesPredicate<T> changesPredicate,
                                           final Collection<ComparisonSide> srcSides) {
        // Calling equals on the fixed side returns false for a null choice, so no separate null
        // check is needed. For example, a handler for side X applies to a changed difference
        // targeting X but not to one targeting another side or none.
        return difference ->
                (changesPredicate.hasChanges(difference) ||
                        DifferenceUtils.isPartOfNullComparison(difference, srcSides))
                        && comparisonSide.equals(difference.getTargetSnippetChoice());
    }
}

/*
 * Colors a difference by the side chosen as its merge target. It applies when the difference has
 * changes or belongs to a null comparison over the source sides, and a target choice is set. The
 * row color and the rich bar color are both looked up in the DiffColorCollection by the chosen
 * side, so changing the choice changes the color.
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

public class TargetChoiceColorHandler<S, T extends Difference<S> & Mergeable<S>>
        extends CombinedHandler<S, T> {

    private final DiffColorCollection fColorCollection;
    private final Predicate<T> fAppliesTo;

    public TargetChoiceColorHandler(final DiffColorCollection colorCollection,
                                    final ChangesPredicate<T> changesPredicate,
                                    final Collection<ComparisonSide> srcSides) {
        this.fColorCollection = colorCollection;
        this.fAppliesTo = createDifferencePredicate(changesPredicate, srcSides);
    }

    @Override
    protected boolean colorAppliesToDifference(T difference) {
        return fAppliesTo.test(difference);
    }

    @Override
    protected Color getMyColor(final T difference) {
        return fColorCollection.getColor(difference.getTargetSnippetChoice());
    }

    @Override
    protected Color getMyBarColor(final T difference) {
        return fColorCollection.getRichColor(difference.getTargetSnippetChoice());
    }

    public static <S, T extends Difference<S> & Mergeable<S>>
    Predicate<T> createDifferencePredicate(final ChangesPredicate<T> changesPredicate,
                                           final Collection<ComparisonSide> srcSides) {
        // The parentheses matter. Without them && would bind tighter than ||, and a difference in
        // a null comparison would pass even with no target choice, leaving getMyColor to look up a
        // null side.
        return difference ->
                (changesPredicate.hasChanges(difference) ||
                        DifferenceUtils.isPartOfNullComparison(difference, srcSides))
                        && difference.getTargetSnippetChoice() != null;
    }
}

/*
 * Colors a difference as a conflict when it is an unresolved conflict that is suitable for
 * merging, and reports this to the CombinedHandler base through colorAppliesToDifference. The rule
 * is built once in the constructor as a predicate over the ColorData, conflict predicate and merge
 * set. Row and bar colors both come from the ColorData's color profile; the bar color is
 * ThreeWayDiffColorCollection's richer form of the row color.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.prefs.ThreeWayDiffColorCollection;

import java.awt.Color;
import java.util.function.Predicate;

public class ConflictHandler<S, T extends Difference<S> & Mergeable<S>>
        extends CombinedHandler<S, T> {

    private final Predicate<T> fAppliesTo;
    private final ColorData<S, T> fColorData;

    public ConflictHandler(final ColorData<S, T> colorData, final ConflictPredicate<T> conflictPredicate,
                           final MergeSet<S, T> mergeSet) {
        // The merge set is captured only inside the lambda, so whether a conflict is resolved is
        // read each time the predicate is tested, not when the handler is built.
        this.fAppliesTo = createDifferencePredicate(colorData, conflictPredicate, mergeSet);
        this.fColorData = colorData;
    }

    @Override
    protected boolean colorAppliesToDifference(T difference) {
        return fAppliesTo.test(difference);
    }

    @Override
    protected Color getMyColor(final T difference) {
        // The profile is looked up on every call, and the difference itself does not affect the
        // result.
        return fColorData.getColorProfile().getColor("ConflictColor");
    }

    @Override
    protected Color getMyBarColor(final T difference) {
        return ThreeWayDiffColorCollection.getRicherColor(
                fColorData.getColorProfile(), fColorData.getColorProfile().getColor("ConflictColor"));
    }

    public static <S, T extends Difference<S> & Mergeable<S>> Predicate<T> createDifferencePredicate(final ColorData<S, T> colorData,
                                                                                                     final ConflictPredicate<T> conflictPredicate,
                                                                                                     final MergeSet<S, T> mergeSet) {
        // The && chain stops at the first false check. The source check uses whatever side the
        // difference currently has chosen as its target, so a conflict whose chosen side has no
        // source is not colored. The hierarchy merge-suitability check runs only when all earlier
        // checks pass.
        return difference ->
                conflictPredicate.isConflicted(difference)
                        && !mergeSet.getConflictDetector().isResolved(difference)
                        && difference.getSource(difference.getTargetSnippetChoice()) != null
                        && MergeUtils.isDiffHierarchyMergeSuitable(difference, colorData.getChangesPredicate(),
                        colorData.getHierarchicalDiffUtil());
    }
}

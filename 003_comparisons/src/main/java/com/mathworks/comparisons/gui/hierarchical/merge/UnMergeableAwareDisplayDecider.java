/*
 * Decides whether a merge button is shown for a difference and a chosen side. It first asks a
 * delegate decider, which can only veto. It then combines per-side canMerge answers from the
 * MergeController, the isResolved result of the Resolvable and MergeUtils checks over the given
 * source sides. The two private helpers build and scan the per-side map that the public method
 * combines.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.merge.Resolvable;

import java.util.HashMap;
import java.util.Map;

/**
 * A Merge Control Display Decider which is aware of un-mergeable items without conflicts,
 * i.e. returns true if these items should be merged.
 */
public class UnMergeableAwareDisplayDecider<S, T extends Difference<S> & Mergeable<S>>
    implements MergeControlDisplayDecider<S, T> {

    private final MergeControlDisplayDecider<S, T> fDelegate;
    private final MergeController<S, T> fMergeController;
    private final Resolvable<T> fAutomaticMergeDetector;
    private final Iterable<ComparisonSide> fSrcSides;

    public UnMergeableAwareDisplayDecider(MergeControlDisplayDecider<S, T> delegate,
                                          MergeController<S, T> mergeController,
                                          Resolvable<T> automaticMergeDetector,
                                          Iterable<ComparisonSide> srcSides) {
        fDelegate = delegate;
        fMergeController = mergeController;
        fAutomaticMergeDetector = automaticMergeDetector;
        fSrcSides = srcSides;
    }

    @Override
    public boolean shouldDisplayMergeButtonForChoice(T difference, ComparisonSide choice) {
        // If the delegate vetoes, the method returns false before the controller or the detector
        // is consulted.
        if (!fDelegate.shouldDisplayMergeButtonForChoice(difference, choice)) {
            return false;
        }

        final Map<ComparisonSide, Boolean> mergeabilityStates = determineMergeablilityStates(difference);
        final Boolean anyMergeablesRequireUserAction =
            anyMergeableRequireUserAction(mergeabilityStates, difference);
        final Boolean isDetectedConflict = fAutomaticMergeDetector.isResolved(difference);
        // True only when no mergeable side requires action and the detector reports the difference
        // as resolved.
        final Boolean isUnMergeableWithoutConflict = !anyMergeablesRequireUserAction && isDetectedConflict;

        // Holds the negation of MergeUtils.canMerge over all the source sides.
        final Boolean isIgnoredAndMergeable =
            !MergeUtils.canMerge(difference, fMergeController, fSrcSides);

        final boolean isUnmergeableAndSourceChoice =
            isUnMergeableWithoutConflict && MergeUtils.mergeChoiceRequiresAction(difference, choice);

        // choice must be one of the source sides: get returns null for any other side, and
        // unboxing that null throws NullPointerException when the operand is reached. Example: no
        // mergeable side needs action and the difference is resolved, so
        // isUnMergeableWithoutConflict is true. If choice itself requires action the result is
        // false; otherwise it is isIgnoredAndMergeable or the choice's own mergeability.
        return !isUnmergeableAndSourceChoice &&
               ((isDetectedConflict &&
                    (isIgnoredAndMergeable || mergeabilityStates.get(choice))) ||
                 (anyMergeablesRequireUserAction && mergeabilityStates.get(choice)));
    }

    /**
     * Makes one entry per source side from the controller's canMerge. A side repeated in fSrcSides
     * collapses to one key, and the capacity of 3 is only a starting size.
     */
    private Map<ComparisonSide, Boolean> determineMergeablilityStates(T difference) {

        final Map<ComparisonSide, Boolean> mergeability =
            new HashMap<ComparisonSide, Boolean>(3);
        for (ComparisonSide srcSide : fSrcSides) {
            mergeability.put(srcSide, fMergeController.canMerge(difference, srcSide));
        }
        return mergeability;
    }

    private Boolean anyMergeableRequireUserAction(Map<ComparisonSide, Boolean> mergeabilityStates,
                                                  T difference) {

        // Returns true at the first side that is mergeable and whose choice requires action, so
        // HashMap iteration order never changes the answer. An empty map gives false.
        for (Map.Entry<ComparisonSide, Boolean> mergeableForSide : mergeabilityStates.entrySet()) {
            if (mergeableForSide.getValue() &&
                MergeUtils.mergeChoiceRequiresAction(difference, mergeableForSide.getKey())) {
                    return true;
            }
        }
        return false;
    }
}

/*
 * Builds the user-action state for a merge-table row. A difference qualifies when it passes the
 * hierarchy merge-suitability check and is conflicted, unmergeable or both. It then gets a
 * UserActionDiffState holding its type, its current resolved flag, and a closure that writes a new
 * resolution back to the merge set. Any difference the automatic merge detector reports as
 * resolved counts as neither conflicted nor unmergeable, nor as resolved by the user.
 */
package com.mathworks.comparisons.gui.hierarchical.useraction;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MergeUtils;

import org.apache.commons.collections15.Closure;

public class UserActionStateFactory<S, T extends Difference<S> & Mergeable<S>> {
    private final MergeSet<S, T> fMergeSet;
    private final ConflictPredicate<T> fConflictPredicate;
    private final Iterable<ComparisonSide> fSrcSides;
    private final ChangesPredicate<T> fChangesPredicate;
    private final HierarchicalDiffUtil<T> fHierarchicalDiffUtil;

    public UserActionStateFactory(MergeSet<S, T> mergeSet,
                                  ConflictPredicate<T> conflictPredicate,
                                  Iterable<ComparisonSide> srcSides,
                                  ChangesPredicate<T> changesPredicate,
                                  HierarchicalDiffUtil<T> hierarchicalDiffUtil
    ) {
        fMergeSet = mergeSet;
        fConflictPredicate = conflictPredicate;
        fSrcSides = srcSides;
        fChangesPredicate = changesPredicate;
        fHierarchicalDiffUtil = hierarchicalDiffUtil;
    }

    /**
     * Returns the initial {@link UserActionDiffState} for a {@link Difference}.
     *
     * @param diff Difference to evaluate
     * @return initial state of the row, or null if no user action applies
     */
    public UserActionDiffState getState(final T diff) {
        // Differences that fail the hierarchy suitability check get no user action, before any
        // conflict or mergeability test is made.
        if (!MergeUtils.isDiffHierarchyMergeSuitable(diff, fChangesPredicate, fHierarchicalDiffUtil)) {
            return null;
        }
        final UserActionDiffType userActionDiffType;
        final boolean resolved;
        // The combined case must be tested first, because a difference meeting both conditions
        // would otherwise be classed only as CONFLICTED. It counts as resolved only when both the
        // conflict detector and the unmergeable detector report it resolved.
        if (isConflicted(diff) && isUnmergeable(diff)) {
            // Conflict unmergeable
            userActionDiffType = UserActionDiffType.CONFLICTED_UNMERGEABLE;
            resolved = isResolvedConflict(diff) && isResolvedUnmergeable(diff);
        } else if (isConflicted(diff)) {
            // Conflicted
            userActionDiffType = UserActionDiffType.CONFLICTED;
            resolved = isResolvedConflict(diff);
        } else if (isUnmergeable(diff)) {
            // Unmergeable
            userActionDiffType = UserActionDiffType.UNMERGEABLE;
            resolved = isResolvedUnmergeable(diff);
        } else {
            // Neither conflicted nor unmergeable, which includes anything the automatic merge
            // detector resolved, so the row has no user action.
            return null;
        }
        // The closure captures this diff and the chosen type. A later change of resolution
        // therefore goes through that type's setResolved on this factory's merge set.
        return new UserActionDiffState(userActionDiffType, resolved, new Closure<Boolean>() {
            @Override
            public void execute(Boolean resolved) {
                userActionDiffType.setResolved(fMergeSet, diff, resolved);
            }
        });
    }

    private boolean isConflicted(T difference) {
        return fConflictPredicate.isConflicted(difference) && !fMergeSet.getAutomaticMergeDetector().isResolved(difference);
    }

    private boolean isUnmergeable(T difference) {
        // Mergeability is judged against the merge controller for the configured source sides.
        return !MergeUtils.canMerge(difference, fMergeSet.getMergeController(), fSrcSides) && !fMergeSet.getAutomaticMergeDetector().isResolved(difference);
    }

    private boolean isResolvedConflict(T difference) {
        return fMergeSet.getConflictDetector().isResolved(difference) && !fMergeSet.getAutomaticMergeDetector().isResolved(difference);
    }

    private boolean isResolvedUnmergeable(T difference) {
        return fMergeSet.getUnMergeableDetector().isResolved(difference)
                && !(fMergeSet.getAutomaticMergeDetector().isResolved(difference));
    }
}

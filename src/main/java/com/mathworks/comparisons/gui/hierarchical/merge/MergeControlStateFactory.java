package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeSet;

import org.apache.commons.collections15.Predicate;

/**
 * Works out the merge choice cell of a difference for a side. The button shows where the decider
 * says so; it is selected when the side is the difference's target choice, except for a conflict
 * not yet resolved, where no side is selected until the user chooses one.
 */
public class MergeControlStateFactory<S, T extends Difference<S> & Mergeable<S>> {

    private final MergeSet<S, T> fMergeSet;
    private final MergeControlDisplayDecider<S, T> fDecider;
    private final ConflictPredicate<T> fConflictPredicate;
    private final Predicate<ComparisonSide> fEnabled;

    public MergeControlStateFactory(MergeSet<S, T> mergeSet,
                                    MergeControlDisplayDecider<S, T> decider,
                                    ConflictPredicate<T> conflictPredicate) {
        this(mergeSet, decider, conflictPredicate, side -> true);
    }

    public MergeControlStateFactory(MergeSet<S, T> mergeSet,
                                    MergeControlDisplayDecider<S, T> decider,
                                    ConflictPredicate<T> conflictPredicate,
                                    Predicate<ComparisonSide> enabled) {
        fMergeSet = mergeSet;
        fDecider = decider;
        fConflictPredicate = conflictPredicate;
        fEnabled = enabled;
    }

    public MergeControlState getState(T difference, ComparisonSide side) {
        boolean unresolvedConflict = fConflictPredicate.isConflicted(difference)
                && !fMergeSet.getConflictDetector().isResolved(difference);
        boolean selected = !unresolvedConflict && side.equals(difference.getTargetSnippetChoice());
        return new MergeControlState(fDecider.shouldDisplayMergeButtonForChoice(difference, side),
                                     selected,
                                     fEnabled.evaluate(side));
    }
}

package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.difference.Mergeable;

import java.util.function.BiConsumer;

/**
 * Because hierarchical merge can handle actions like 'merge from all' like a diff action of mergeChoice, any insertion or deletion in a hierarchy cannot
 * be detected by a merge choice change i.e. it can be done by figuring out which parent returns an empty difference snippet. This behaviour makes it
 * convenient to attach a listener to all parental differences in a hierarchy which will be fired when any differences inserted or deleted is changed.
 *
 *
 * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
 * @param <T> Specifies the difference type the merge utilities can handle.
 */
public class ParentDiffInsertDeleteListener<S, T extends Difference<S> & Mergeable<S>> implements DifferenceListener {
    private final BiConsumer<T, ComparisonSide> fAction;
    private final T fNodeDifference;
    /**
     * Choice seen at the previous notification, initialised from the node at construction.
     */
    private ComparisonSide fPreviousParentTargetChoice;

    /**
     * Constructor for the class whose listener action executes a {@link BiConsumer} whenever the merge choice of a difference is changed.
     *
     * @param action An action to associate with the listener. It has access to the difference as an input and
     *               the new target choice as a side input.
     * @param nodeDifference The difference to be attached to
     */
    public ParentDiffInsertDeleteListener(BiConsumer<T, ComparisonSide> action, T nodeDifference) {
        fAction = action;
        fNodeDifference = nodeDifference;
        fPreviousParentTargetChoice = nodeDifference.getTargetSnippetChoice();
    }

    @Override
    public void differenceChanged() {
        ComparisonSide newChoice = fNodeDifference.getTargetSnippetChoice();
        // Acts only when the choice changed and the node is missing on one side of that change,
        // i.e. an insertion or deletion rather than a content change.
        if (mergeChoiceHasChanged(newChoice) && isInsertedOrDeletedInTarget()) {
            fAction.accept(fNodeDifference, newChoice);
        }
        // Updated even when the action does not fire, so each change is compared with the one just
        // before it.
        fPreviousParentTargetChoice = newChoice;
    }

    private boolean isInsertedOrDeletedInTarget() {
        // A null target snippet means the node is now absent (deletion). A null snippet on the
        // previous choice means it was absent before (insertion).
        return fNodeDifference.getTargetSnippet() == null || fNodeDifference.getSnippet(fPreviousParentTargetChoice) == null;
    }

    private boolean mergeChoiceHasChanged(ComparisonSide newChoice) {
        // Compared by identity, so equal but distinct side instances count as a change.
        return newChoice != fPreviousParentTargetChoice;
    }
}

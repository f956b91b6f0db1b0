/*
 * Applies one chosen side of a two-source text difference to a target line-grouped document. The
 * base class calls mergeDifference, which asks the inner factory for one of three actions: delete,
 * insert or modify. The factory picks the action by checking the chosen side's snippet and the
 * difference's current target snippet. Each action edits the target document and then records the
 * new target snippet, or null, on the difference, so the next merge of that difference sees the
 * updated state. Inserts walk the ordered difference list to find where the new text goes. Text
 * placed in the target is always a fresh copy whose lines belong to the target's line document.
 */
package com.mathworks.comparisons.text.tree.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.text.LineGroupedTextDocument;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.merge.BaseMergeController;
import com.mathworks.comparisons.merge.ConflictDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls merging of changes for text.
 */
public class TextMergeController<T extends TwoSourceDifference<LineGroupedTextSnippet>> extends BaseMergeController<LineGroupedTextSnippet, T> {

    /**
     * Shared by all three actions, which mutate it in place.
     */
    private final LineGroupedTextDocument fTargetDocument;
    /**
     * Read only by the insert action, which relies on this list's order to find the nearest
     * earlier difference that has a target snippet.
     */
    private final List<T> fDifferences;
    private final MergeActionFactory fMergeActionFactory;

    /**
     * TextMergeController constructor.
     *
     */
    public TextMergeController(ConflictDetector<LineGroupedTextSnippet, T> conflictDetector,
                               LineGroupedTextDocument targetDocument, List<T> differences) {
        super(conflictDetector);
        fTargetDocument = targetDocument;
        fDifferences = differences;
        // The factory and its actions are inner classes, so they reach this controller's document,
        // list and copy helper.
        fMergeActionFactory = new MergeActionFactory();
    }

    @Override
    public boolean canMerge(T difference, ComparisonSide side) {
        // No per-difference check is made: every difference and side is reported as mergeable.
        return true;
    }

    @Override
    protected void mergeDifference(T difference, ComparisonSide side) throws ComparisonException {
        // The action is chosen again on every call because earlier merges change the target
        // snippet. For example, merging one side where the target is null inserts text, and a
        // later merge of the other side then takes the modify path.
        fMergeActionFactory.createMergeAction(difference, side).executeMerge(difference, side);
    }

    @Override
    public void dispose() {
        // do nothing
    }

    private interface MergeAction<T extends TwoSourceDifference<LineGroupedTextSnippet>> {
        void executeMerge(T difference, ComparisonSide side);
    }

    private class MergeDelete implements MergeAction<T> {
        @Override
        public void executeMerge(T difference, ComparisonSide side) {
            // Clears the target text first, then sets the difference's target choice to null so
            // later lookups treat it as having no target.
            fTargetDocument.remove(difference.getTargetSnippet());
            difference.setTargetSnippetChoice(side, null);
        }
    }

    private class MergeInsert implements MergeAction<T> {
        @Override
        public void executeMerge(T difference, ComparisonSide side) {
            final LineGroupedTextSnippet textSnippet = createTargetGroupSnippet(difference.getSnippet(side));
            // Places the copy after the closest preceding target snippet. Null is passed when no
            // earlier difference has one, and insertAfter decides where that goes.
            fTargetDocument.insertAfter(textSnippet, findPreviousTargetSnippet(difference));
            difference.setTargetSnippetChoice(side, textSnippet);
        }

        /**
         * Walks backward from the difference's index and returns the first non-null target
         * snippet. Example: with [A (target a), B (none), C (none)], merging C checks B, then A,
         * and returns a. If the difference is not in the list, indexOf gives -1, the loop never
         * runs, and the result is null.
         */
        private LineGroupedTextSnippet findPreviousTargetSnippet(T difference) {
            int currentDifferenceIndex = fDifferences.indexOf(difference);
            while (currentDifferenceIndex > 0) {
                currentDifferenceIndex--;
                TwoSourceDifference<LineGroupedTextSnippet> currentDifference = fDifferences.get(currentDifferenceIndex);
                LineGroupedTextSnippet targetSnippet = currentDifference.getTargetSnippet();
                if (targetSnippet != null){
                    return targetSnippet;
                }
            }
            return null;
        }
    }

    private class MergeModify implements MergeAction<T> {
        @Override
        public void executeMerge(T difference, ComparisonSide side) {
            final LineGroupedTextSnippet textSnippet = createTargetGroupSnippet(difference.getSnippet(side));
            // Swaps the old target snippet for a fresh copy of the chosen side, keeping its
            // position in the target document.
            fTargetDocument.replace(difference.getTargetSnippet(), textSnippet);
            difference.setTargetSnippetChoice(side, textSnippet);
        }
    }

    private class MergeActionFactory {

        /**
         * The actions hold no state of their own, so one instance of each is reused for every
         * merge.
         */
        MergeAction<T> fMergeDelete = new MergeDelete();
        MergeAction<T> fMergeInsert = new MergeInsert();
        MergeAction<T> fMergeModify = new MergeModify();

        private MergeAction<T> createMergeAction(T difference, ComparisonSide side) {
            final LineGroupedTextSnippet currentTarget = difference.getTargetSnippet();
            final LineGroupedTextSnippet sideSnippet = difference.getSnippet(side);

            // The order of the checks matters: a missing side snippet always means delete, even if
            // the target is also null. Only a present side snippet with no target leads to insert,
            // and both present leads to modify.
            if (sideSnippet == null) {
                return fMergeDelete;
            } else if (currentTarget == null) {
                return fMergeInsert;
            } else {
                return fMergeModify;
            }
        }
    }

    /**
     * Rebuilds each line from its text alone, bound to the target's line document, so the returned
     * group shares no line objects with the source snippet.
     */
    private LineGroupedTextSnippet createTargetGroupSnippet(LineGroupedTextSnippet snippetToClone) {
        final List<LineTextSnippet> targetLineSnippetList = snippetToClone.getLineSnippets();
        final List<LineTextSnippet> newTargetLineList = new ArrayList<LineTextSnippet>(targetLineSnippetList.size());
        for (LineTextSnippet lineTextSnippet : targetLineSnippetList) {
            newTargetLineList.add(new LineTextSnippet(lineTextSnippet.getText(), fTargetDocument.getLineDocument()));
        }
        return new LineGroupedTextSnippet(newTargetLineList);
    }
}

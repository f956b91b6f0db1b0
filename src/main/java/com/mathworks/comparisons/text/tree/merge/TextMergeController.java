/*
 * Applies the merge of one difference from a chosen source side into the shared target document.
 * mergeDifference asks the inner factory for a delete, insert or modify action, depending on which
 * of the source and current target snippets are null. The action edits the document and then
 * records the new target snippet on the difference. Inserted and modified content is a fresh copy
 * of the source lines attached to the target's line document. An insert is placed after the
 * nearest earlier difference in the list that still has a target snippet, so the list order must
 * match document order.
 */
package com.mathworks.comparisons.text.tree.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextDocument;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.merge.BaseMergeController;
import com.mathworks.comparisons.merge.ConflictDetector;

import java.util.ArrayList;
import java.util.List;

public class TextMergeController<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>>
        extends BaseMergeController<LineGroupedTextSnippet, T> {

    private final MergeActionFactory fMergeActionFactory;
    private final List<T> fDifferences;
    private final LineGroupedTextDocument fTargetDocument;

    public TextMergeController(ConflictDetector<LineGroupedTextSnippet, T> conflictDetector,
                               LineGroupedTextDocument targetDocument,
                               List<T> differences) {
        super(conflictDetector);
        this.fTargetDocument = targetDocument;
        this.fDifferences = differences;
        fMergeActionFactory = new MergeActionFactory();
    }

    @Override
    public boolean canMerge(T difference, ComparisonSide side) {
        // A side can be merged only when the difference has a comparison source for it.
        return difference.getSource(side) != null;
    }

    @Override
    protected void mergeDifference(T difference,
                                   ComparisonSide side) {
        MergeAction<T> mergeAction = fMergeActionFactory.createMergeAction(difference, side);
        mergeAction.executeMerge(difference, side);
    }

    @Override
    public void dispose() {
    }

    private interface MergeAction<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>> {
        void executeMerge(T difference, ComparisonSide side);
    }

    private class MergeActionFactory {
        MergeAction<T> fMergeDelete;
        MergeAction<T> fMergeInsert;
        MergeAction<T> fMergeModify;

        private MergeActionFactory() {
            this.fMergeDelete = new MergeDelete();
            this.fMergeInsert = new MergeInsert();
            this.fMergeModify = new MergeModify();
        }

        /**
         * A null source snippet means the side has no content, so the target content is deleted
         * whatever it holds. Otherwise a null target means insert, and two non-null snippets mean
         * modify. For example, a line present on the chosen side but absent from the target yields
         * an insert.
         */
        private MergeAction<T> createMergeAction(T difference, ComparisonSide side) {
            LineGroupedTextSnippet targetSnippet = difference.getTargetSnippet();
            LineGroupedTextSnippet sourceSnippet = difference.getSnippet(side);
            MergeAction<T> mergeAction;
            if (sourceSnippet == null) {
                mergeAction = fMergeDelete;
            } else if (targetSnippet == null) {
                mergeAction = fMergeInsert;
            } else {
                mergeAction = fMergeModify;
            }
            return mergeAction;
        }
    }

    public class MergeDelete implements MergeAction<T> {

        @Override
        public void executeMerge(T difference, ComparisonSide side) {
            LineGroupedTextSnippet targetGroupTextSnippet = difference.getTargetSnippet();
            // When the target is already empty, only the choice is updated, so merging a deletion
            // twice does not try to remove a snippet again.
            if (targetGroupTextSnippet != null) {
                fTargetDocument.remove(difference.getTargetSnippet());
            }
            difference.setTargetSnippetChoice(side, null);
        }
    }

    private class MergeModify implements MergeAction<T> {

        @Override
        public void executeMerge(T difference, ComparisonSide side) {
            LineGroupedTextSnippet targetGroupTextSnippet = createTargetGroupSnippet(difference.getSnippet(side));
            // The current target snippet, which must be the one held in the document, is replaced
            // by the fresh copy.
            fTargetDocument.replace(difference.getTargetSnippet(),
                                    targetGroupTextSnippet);
            difference.setTargetSnippetChoice(side, targetGroupTextSnippet);
        }
    }

    public class MergeInsert implements MergeAction<T> {

        @Override
        public void executeMerge(T difference, ComparisonSide side) {
            LineGroupedTextSnippet targetGroupTextSnippet = createTargetGroupSnippet(difference.getSnippet(side));
            fTargetDocument.insertAfter(targetGroupTextSnippet,
                                        findPreviousTargetSnippet(difference));
            difference.setTargetSnippetChoice(side, targetGroupTextSnippet);
        }

        private LineGroupedTextSnippet findPreviousTargetSnippet(T difference) {
            // Walks backwards from this difference to the first earlier one that has a target
            // snippet. For example, with differences [A, B, C] where A has target snippet a, B has
            // none and C is being inserted, the walk checks B then A and returns a. It returns
            // null when no earlier difference has one, including when the difference is first or
            // is absent from the list, since indexOf then gives -1.
            int index = fDifferences.indexOf(difference);
            LineGroupedTextSnippet targetSnippet = null;
            while (index > 0) {
                index--;
                T prev = fDifferences.get(index);
                if ((targetSnippet = prev.getTargetSnippet()) != null) {
                    break;
                }
            }
            return targetSnippet;
        }
    }

    private LineGroupedTextSnippet createTargetGroupSnippet(
            LineGroupedTextSnippet groupTextSnippet) {
        // There is no null check because this is only reached from the insert and modify actions,
        // which the factory picks only when the source snippet is non-null.
        List<LineTextSnippet> lineTextSnippets = groupTextSnippet.getLineSnippets();
        List<LineTextSnippet> targetLinesList = new ArrayList<>(lineTextSnippets.size());
        for (LineTextSnippet lineTextSnippet : lineTextSnippets) {
            targetLinesList.add(new LineTextSnippet(lineTextSnippet.getText(),
                                                    fTargetDocument.getLineDocument()));
        }
        return new LineGroupedTextSnippet(targetLinesList);
    }
}

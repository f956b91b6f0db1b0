/*
 * Adapts a grouped-text comparison to two-way merging. The constructor stores the parent's target
 * choice, target source and target document, then calls transformComparisonResults.
 * createTargetDocAndWrapDifferences wraps each difference in a TextMergeDifference, copies the
 * lines of the chosen side into the shared target document and records the wrappers in
 * fTextMergeDiffs. createMergeSet builds a TextMergeController over that same document and list,
 * with conflict, unmergeable and automatic-merge detectors layered on it, so the list and document
 * are state shared between wrapping and merging.
 */
package com.mathworks.comparisons.text.tree;

import com.google.common.collect.ImmutableBiMap;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.two.TwoWayConflictPredicate;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.LineGroupedTextDocument;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.merge.AlwaysResolved;
import com.mathworks.comparisons.merge.AutoResolvePredicate;
import com.mathworks.comparisons.merge.ConflictDetector;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeModeDataBuilder;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MergeableSubComparisonsNotResolved;
import com.mathworks.comparisons.merge.Resolvable;
import com.mathworks.comparisons.merge.TwoWayComparisonMergeDecorator;
import com.mathworks.comparisons.merge.UnMergeableDetector;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.text.tree.merge.TextMergeController;
import com.mathworks.comparisons.text.tree.merge.UnMergeableTextDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link TwoWayComparisonMergeDecorator} for a text {@link MergeDiffComparison}
 */
public class TextMergeComparison
        extends TwoWayComparisonMergeDecorator<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>
        implements MergeDiffComparison<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> {
    /**
     * The side whose snippet seeds the target document, applied the same way to every difference.
     */
    private final ComparisonSide fParentTargetChoice;
    private final ComparisonSource fTargetComparisonSource;
    private final LineGroupedTextDocument fTargetDocument;
    /**
     * Filled by createTargetDocAndWrapDifferences and handed by reference to the
     * TextMergeController, so the controller sees the same wrappers that are recorded in the
     * lookup.
     */
    private final List<TwoSourceDifference<LineGroupedTextSnippet>> fTextMergeDiffs = new ArrayList<TwoSourceDifference<LineGroupedTextSnippet>>();

    /**
     * Constructor.
     * 
     * @param textComparison
     *            the reference {@link GroupedTextComparison} which has statement resolution.
     * @param parentTargetChoice
     *            the side of the grand parent difference of this difference. 
     * @param targetCompSource
     *            the target source for the merge mode data for transformed two-way differences.
     * @param targetDocument
     *            the parent document to store all of the text merge differences.
     */
    public TextMergeComparison(GroupedTextComparison textComparison, ComparisonSide parentTargetChoice,
            ComparisonSource targetCompSource, LineGroupedTextDocument targetDocument) {
        super(textComparison, SingletonComparisonLogger.getInstance());

        fParentTargetChoice = parentTargetChoice;
        fTargetComparisonSource = targetCompSource;
        fTargetDocument = targetDocument;

        // Java assigns these fields, including the initializer of fTextMergeDiffs, only after
        // super returns, so the overridden hooks that read them are usable only from this point;
        // this call must stay after the assignments.
        transformComparisonResults();
    }

    /**
     * Does nothing for either value of isMergeOnOtherSide and never throws.
     */
    @Override
    public void completeMerge(boolean isMergeOnOtherSide) throws ComparisonException {
    }

    @Override
    protected MergeSet<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> createMergeSet(
            DiffResult<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> result) {
        return new MergeSet<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>() { // NOPMD

            // A two-way conflict detector; the merge controller below takes it, and
            // getConflictDetector returns the same instance.
            private final ConflictDetector<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> fConflictDetector =
                    new ConflictDetector<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>(new TwoWayConflictPredicate<LineGroupedTextSnippet>());
            private final MergeController<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> fMergeController =
                    new TextMergeController<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>(fConflictDetector,
                            fTargetDocument, fTextMergeDiffs);
            // Receives the controller and the two choice sides from SideUtil, so unmergeable
            // checks consult the same controller state.
            private final UnMergeableDetector<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> fMergeableDetector =
                    new UnMergeableTextDetector<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>(fMergeController,
                            SideUtil.TWO_CHOICE_SIDES);
            // Combines the controller with AlwaysResolved; since each detector holds the
            // controller, all of them share the target document and the difference list.
            private final Resolvable<TwoSourceDifference<LineGroupedTextSnippet>> fAutomaticMergeDetector =
                    new MergeableSubComparisonsNotResolved<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>(
                            fMergeController, new AlwaysResolved<TwoSourceDifference<LineGroupedTextSnippet>>());

            @Override
            public MergeController<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> getMergeController() {
                return fMergeController;
            }

            @Override
            public Resolvable<TwoSourceDifference<LineGroupedTextSnippet>> getConflictDetector() {
                return fConflictDetector;
            }

            @Override
            public Resolvable<TwoSourceDifference<LineGroupedTextSnippet>> getUnMergeableDetector() {
                return fMergeableDetector;
            }

            @Override
            public Resolvable<TwoSourceDifference<LineGroupedTextSnippet>> getAutomaticMergeDetector() {
                return fAutomaticMergeDetector;
            }

            @Override
            public AutoResolvePredicate<TwoSourceDifference<LineGroupedTextSnippet>> getAutoResolvePredicate() {
                // A new predicate is created on each call and returns true for every difference,
                // so auto-resolution is never refused.
                return new AutoResolvePredicate<TwoSourceDifference<LineGroupedTextSnippet>>() {
                    @Override
                    public boolean shouldResolve(TwoSourceDifference<LineGroupedTextSnippet> difference) {
                        return true;
                    }
                };
            }
        };
    }

    @Override
    protected void addTargetSource(
            MergeModeDataBuilder<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> builder) {
        // Uses the same source that each TextMergeDifference receives as its target, keeping the
        // merge mode data and the wrappers consistent.
        builder.setTargetSource(fTargetComparisonSource);
    }

    @Override
    protected DifferenceSet<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> createTargetDocAndWrapDifferences(
            DiffResult<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> result,
            ImmutableBiMap.Builder<TwoSourceDifference<LineGroupedTextSnippet>, TwoSourceDifference<LineGroupedTextSnippet>> lookup) {
        for (TwoSourceDifference<LineGroupedTextSnippet> diff : result.getDifferences()) {
            // Each wrapper gets the shared target source; copy on the wrapper reuses it through
            // getSource(TARGET).
            TextMergeDifference<LineGroupedTextSnippet> mergeDiff = new TextMergeDifference<LineGroupedTextSnippet>(diff, fTargetComparisonSource);
            // TODO: Verify target choice based on the grand parent target choice.
            LineGroupedTextSnippet targetSnippet = createTargetSnippet(diff, fParentTargetChoice);
            // A difference with no snippet on the parent's target side yields null and adds
            // nothing to the document, so target lines appear in the order of the differences that
            // do have such a snippet.
            if (targetSnippet != null) {
                // Adds the target snippet into target document
                fTargetDocument.add(targetSnippet);
            }
            // Updates target snippet choice from mergeable sub-comparison
            mergeDiff.setTargetSnippetChoice(fParentTargetChoice, targetSnippet);
            // Maps each original to its wrapper; the bimap builder rejects a repeated key or value
            // when built, and each value here is a fresh wrapper, so only a repeated source
            // difference would clash.
            lookup.put(diff, mergeDiff);
            fTextMergeDiffs.add(mergeDiff);
        }

        // Built from the same list the controller holds.
        return new ArrayBackedDifferenceSet<TwoSourceDifference<LineGroupedTextSnippet>>(fTextMergeDiffs);
    }

    /**
     * Copies the chosen side's lines into new snippets bound to the target document's line
     * document; for example, a three-line source snippet gives a three-line target snippet with
     * the same texts, and the method returns null when that side has no snippet.
     */
    private LineGroupedTextSnippet createTargetSnippet(TwoSourceDifference<LineGroupedTextSnippet> difference, ComparisonSide targetChoice) {
        LineGroupedTextSnippet sourceSnippet = difference.getSnippet(targetChoice);
        if (sourceSnippet == null) {
            return null;
        }
        List<LineTextSnippet> lineSnippets = sourceSnippet.getLineSnippets();
        List<LineTextSnippet> targetSnippetList = new ArrayList<LineTextSnippet>(lineSnippets.size());
        for (LineTextSnippet lineSnippet : lineSnippets) {
            targetSnippetList.add(new LineTextSnippet(lineSnippet.getText(), fTargetDocument.getLineDocument()));
        }
        return new LineGroupedTextSnippet(targetSnippetList);
    }
}

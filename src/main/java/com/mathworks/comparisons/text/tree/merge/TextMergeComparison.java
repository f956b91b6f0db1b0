/*
 * Turns the differences of a two-way or three-way grouped-text comparison into mergeable
 * differences, and keeps a separate target document built from copies of the lines on the chosen
 * target side. The constructor passes the delegate comparison, score check, auto-merge action,
 * logger and UI customization to ComparisonMergeDecorator, stores the rest and then calls
 * transformComparisonResults. The overridden hooks supply the target source, wrap each difference
 * through the difference factory while filling the target document, and build a TextMergeSet. That
 * merge set shares the same document and difference list, so merges performed through it edit the
 * document returned by getTargetDocument. The static factories forThreeWay and forTwoWay choose
 * the mode-specific pieces.
 */
package com.mathworks.comparisons.text.tree.merge;

import com.google.common.collect.ImmutableBiMap;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextDocument;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.text.LineTextDocument;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.three.ThreeWayMergeDifference;
import com.mathworks.comparisons.difference.two.TwoWayMergeDifference;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.ThreeWayMergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.TwoWayMergeUICustomization;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.AlwaysResolved;
import com.mathworks.comparisons.merge.AutoMergeAction;
import com.mathworks.comparisons.merge.AutomaticMergeDetector;
import com.mathworks.comparisons.merge.ComparisonMergeDecorator;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeModeDataBuilder;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MergeableSubComparisonsNotResolved;
import com.mathworks.comparisons.merge.NoAutoMerge;
import com.mathworks.comparisons.merge.Resolvable;
import com.mathworks.comparisons.merge.ThreeWayAutoMerge;
import com.mathworks.comparisons.prefs.ThreeSourceColorProfile;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.text.tree.GroupedTextComparison;
import com.mathworks.comparisons.text.tree.ThreeTextComparison;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Comparison with results implementing Mergeable.
 */
public class TextMergeComparison<T extends Difference<LineGroupedTextSnippet>
        & Mergeable<LineGroupedTextSnippet>>
        extends ComparisonMergeDecorator<LineGroupedTextSnippet, T, Difference<LineGroupedTextSnippet>>
        implements MergeDiffComparison<LineGroupedTextSnippet, T> {
    
    /**
     * Wrapped differences in the delegate's difference order. The same list object goes to
     * ArrayBackedDifferenceSet and to TextMergeSet, where the controller relies on this order to
     * find where an inserted snippet belongs. It is a synchronized list, so single add and get
     * calls lock on the list.
     */
    private final List<T> fTextMergeDiffs = Collections.synchronizedList(new ArrayList<>());
    private final ComparisonSource fTargetComparisonSource;
    private final ComparisonSide fParentTargetChoice;
    private final LineGroupedTextDocument fTargetDocument;
    private final Function<MergeController<LineGroupedTextSnippet, T>, Resolvable<T>> fAutoMergeDetectorFactory;
    private final BiFunction<Difference<LineGroupedTextSnippet>, ComparisonSource, T> fDifferenceFactory;
    private final Comparison<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>> fDelegate;
    private final MergeUISideCustomization fSideCustomization;
    
    private TextMergeComparison(Comparison<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>> comparison,
                                ComparisonSource targetComparisonSource,
                                ComparisonSide parentTargetChoice,
                                Logger logger,
                                ScoreRetriever<LineGroupedTextSnippet, T> scoreRetriever,
                                BiFunction<Difference<LineGroupedTextSnippet>, ComparisonSource, T> differenceFactory,
                                AutoMergeAction<LineGroupedTextSnippet, T> autoMergeAction,
                                Function<MergeController<LineGroupedTextSnippet, T>, Resolvable<T>> autoMergeDetectorFactory,
                                MergeUISideCustomization sideCustomization) {
        super(comparison, sideCustomization, scoreRetriever, autoMergeAction, logger);
        this.fDelegate = comparison;
        // Starts empty and receives one copied snippet for each difference that has a snippet on
        // the target side.
        this.fTargetDocument = new LineGroupedTextDocument(new LineTextDocument());
        this.fSideCustomization = sideCustomization;
        this.fAutoMergeDetectorFactory = autoMergeDetectorFactory;
        this.fDifferenceFactory = differenceFactory;
        this.fParentTargetChoice = parentTargetChoice;
        this.fTargetComparisonSource = targetComparisonSource;
        // Called last so that every field above is already assigned when any overridden hook it
        // reaches, such as createTargetDocAndWrapDifferences, reads it.
        this.transformComparisonResults();
    }

    /**
     * Nothing to finalize, because the target document is edited in place as each difference is
     * merged.
     */
    @Override
    public void completeMerge(boolean successfulCompletion) throws ComparisonException {
    }

    @Override
    protected MergeSet<LineGroupedTextSnippet, T> createMergeSet(
            DiffResult<LineGroupedTextSnippet, T> diffResult) {
        
        // The merge set receives the very document and list this object holds rather than copies.
        // Its conflict predicate is built from the diff result's difference graph model by the
        // side customization chosen in the factory method.
        return new TextMergeSet<>(fTargetDocument, fTextMergeDiffs,
                fSideCustomization.getConflictPredicateFactory().create(
                        diffResult.getDifferenceGraphModel()),
                fSideCustomization.getSourceSides(),
                fAutoMergeDetectorFactory);
    }

    @Override
    protected void addTargetSource(MergeModeDataBuilder<LineGroupedTextSnippet, T> modeDataBuilder) {
        modeDataBuilder.setTargetSource(fTargetComparisonSource);
    }
    
    @Override
    protected DifferenceSet<LineGroupedTextSnippet, T> createTargetDocAndWrapDifferences(
            DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>> diffResult,
            ImmutableBiMap.Builder<Difference<LineGroupedTextSnippet>, T> diffMap) {
        
        // Each difference is handled in order: it is wrapped, its target-side snippet is copied
        // into the target document, and that snippet is recorded as the wrapper's starting choice.
        // The wrapper is then mapped from the original and appended to the list. For example, with
        // three differences where only the middle one has no snippet on the target side, the
        // document gets two snippets while the list and map get three entries, and the middle
        // wrapper holds a null target snippet.
        for (Difference<LineGroupedTextSnippet> diff : diffResult.getDifferences()) {
            // Wrap the difference
            T mergeDiff = fDifferenceFactory.apply(diff, fTargetComparisonSource);
            // Set the target choice for the wrapped difference
            // Add the target snippet to the target document
            LineGroupedTextSnippet targetSnippet = createTargetSnippet(diff, fParentTargetChoice);
            if (targetSnippet != null) {
                fTargetDocument.add(targetSnippet);
            }
            // The choice is recorded even when the snippet is null, marking that the target starts
            // without content for this difference.
            mergeDiff.setTargetSnippetChoice(fParentTargetChoice, targetSnippet);
            diffMap.put(diff, mergeDiff);
            fTextMergeDiffs.add(mergeDiff);
        }
        // Built from the shared list, so it holds the wrappers in the delegate's difference order.
        return new ArrayBackedDifferenceSet<>(fTextMergeDiffs);
    }

    /**
     * Gets the target document.
     */
    public LineGroupedTextDocument getTargetDocument() {
        return fTargetDocument;
    }
    
    /**
     * Returns the undecorated comparison passed to the constructor, whose results still hold the
     * unwrapped differences.
     */
    public Comparison<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>> getDelegateComparison() {
        return fDelegate;
    }
    
    private LineGroupedTextSnippet createTargetSnippet(Difference<LineGroupedTextSnippet> wrappedDifference,
                                                       ComparisonSide parentTargetChoice) {
        // Null when the difference has no content on that side; the caller then adds nothing to
        // the document and records a null choice.
        LineGroupedTextSnippet targetTextSnippet = wrappedDifference.getSnippet(parentTargetChoice);
        if (targetTextSnippet == null) {
            return null;
        }
        
        List<LineTextSnippet> targetSnippets = targetTextSnippet.getLineSnippets();
        // Copies only the text of each line into new line snippets attached to the target
        // document's line document, so the target holds its own line objects rather than the
        // source's.
        List<LineTextSnippet> copySnippets = new ArrayList<>(targetSnippets.size());
        for (LineTextSnippet snippet : targetSnippets) {
            copySnippets.add(new LineTextSnippet(snippet.getText(), fTargetDocument.getLineDocument()));
        }
        
        return new LineGroupedTextSnippet(copySnippets);
    }
    
    /**
     * Creates a TextMergeComparison which decorates a ThreeTextComparison.
     */
    public static TextMergeComparison<ThreeWayMergeDifference<LineGroupedTextSnippet>> forThreeWay(
            ThreeTextComparison threeTextComparison,
            ComparisonSide defaultTarget,
            ComparisonSource targetComparisonSource,
            ComparisonServiceSet services) {
        
        // Three-way mode automates merging through ThreeWayAutoMerge and AutomaticMergeDetector,
        // uses a three-source colour profile, checks scores with Score::hasThreeWayDifferences and
        // wraps differences as ThreeTextMergeDifference.
        ThreeWayAutoMerge<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>> autoMerge = new ThreeWayAutoMerge<>();
        ThreeWayMergeUISideCustomization<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>> customization =
                new ThreeWayMergeUISideCustomization<>(new ThreeSourceColorProfile());
        
        return new TextMergeComparison<>(threeTextComparison,
                targetComparisonSource,
                defaultTarget,
                services.getLogger(),
                Score::hasThreeWayDifferences,
                ThreeTextMergeDifference::new,
                autoMerge,
                mergeController -> new AutomaticMergeDetector<>(),
                customization);
    }
    
    /**
     * Creates a TextMergeComparison which decorates a GroupedTextComparison.
     */
    public static TextMergeComparison<TwoWayMergeDifference<LineGroupedTextSnippet>> forTwoWay(
            GroupedTextComparison groupedTextComparison,
            ComparisonSide defaultTarget,
            ComparisonSource targetComparisonSource,
            Logger logger) {
        
        // Two-way mode uses NoAutoMerge as the merge action, checks scores with
        // Score::hasTwoWayDifferences and wraps differences as TwoTextMergeDifference. Its
        // detector factory wraps AlwaysResolved in MergeableSubComparisonsNotResolved together
        // with the merge controller that TextMergeSet passes in.
        NoAutoMerge<LineGroupedTextSnippet, TwoWayMergeDifference<LineGroupedTextSnippet>> autoMerge = new NoAutoMerge<>();
        TwoWayMergeUICustomization<LineGroupedTextSnippet, TwoWayMergeDifference<LineGroupedTextSnippet>> customization =
                new TwoWayMergeUICustomization<>(false);
        
        return new TextMergeComparison<>(groupedTextComparison,
                targetComparisonSource,
                defaultTarget,
                logger,
                Score::hasTwoWayDifferences,
                TwoTextMergeDifference::new,
                autoMerge,
                mergeController -> new MergeableSubComparisonsNotResolved<>(mergeController, new AlwaysResolved<>()),
                customization);
    }
}

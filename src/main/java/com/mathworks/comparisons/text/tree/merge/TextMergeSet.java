/*
 * Builds and holds the pieces of one merge over a target document and its list of differences. The
 * conflict detector is created first because the controller takes it. The controller must exist
 * before the un-mergeable detector and the automatic-merge detector, which are both built around
 * it. The automatic-merge detector comes from a factory so each comparison mode can supply its
 * own.
 */
package com.mathworks.comparisons.text.tree.merge;

import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextDocument;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.merge.AutoResolvePredicate;
import com.mathworks.comparisons.merge.ConflictDetector;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.Resolvable;
import com.mathworks.comparisons.merge.UnMergeableDetector;

import java.util.List;
import java.util.function.Function;

/**
 * Contains all of the classes related to conflict detection and resolution during
 * merging of differences. The classes include: {@link MergeController}, {@link ConflictDetector}
 * and {@link UnMergeableDetector}.
 */
public class TextMergeSet<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>>
        implements MergeSet<LineGroupedTextSnippet, T> {

    private final MergeController<LineGroupedTextSnippet, T> fMergeController;
    private final ConflictDetector<LineGroupedTextSnippet, T> fConflictDetector;
    private final UnMergeableDetector<LineGroupedTextSnippet, T> fUnMergeableDetector;
    private final Resolvable<T> fAutomaticMergeDetector;

    public TextMergeSet(LineGroupedTextDocument targetDocument,
                        List<T> differences,
                        ConflictPredicate<T> conflictPredicate,
                        Iterable<ComparisonSide> sourceSides,
                        Function<MergeController<LineGroupedTextSnippet, T>, Resolvable<T>> automaticMergeDetectorFactory) {

        this.fConflictDetector = new ConflictDetector<>(conflictPredicate);
        this.fMergeController = new TextMergeController<>(fConflictDetector, targetDocument, differences);
        // Pairs the controller, whose canMerge checks whether a difference has a source for a
        // side, with the source sides from the UI customization.
        this.fUnMergeableDetector = new UnMergeableTextDetector<>(fMergeController, sourceSides);
        // The factory receives the controller just built; the two-way factory, for example, wraps
        // it in MergeableSubComparisonsNotResolved.
        this.fAutomaticMergeDetector = automaticMergeDetectorFactory.apply(fMergeController);
    }

    @Override
    public MergeController<LineGroupedTextSnippet, T> getMergeController() {
        return fMergeController;
    }

    @Override
    public Resolvable<T> getConflictDetector() {
        return fConflictDetector;
    }

    @Override
    public Resolvable<T> getUnMergeableDetector() {
        return fUnMergeableDetector;
    }

    @Override
    public Resolvable<T> getAutomaticMergeDetector() {
        return fAutomaticMergeDetector;
    }

    @Override
    public AutoResolvePredicate<T> getAutoResolvePredicate() {
        // Every difference is rejected, so none is resolved automatically through this predicate.
        return difference -> false;
    }
}

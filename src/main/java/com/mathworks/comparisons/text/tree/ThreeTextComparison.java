/*
 * Runs a three-way line text comparison of base, mine and theirs, eagerly inside the constructor,
 * and exposes the outcome as an already-finished future. Each side's string is turned into a line
 * document. The documents are matched by a greedy Myers algorithm through a three-way tree
 * comparator. The raw result is then wrapped so that line differences are grouped and sorted. The
 * nested factory turns each group of line differences into a three-way difference whose change
 * flags come from the two-source states of the group's first line difference.
 */
package com.mathworks.comparisons.text.tree;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mathworks.comparisons.algorithms.GreedyMyersMatcher;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.CommonAncestorCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.LineGroupedTextDiffResultWrapper;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.text.LineTextDocumentFactory;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.text.ThreeWayTextDiffSorter;
import com.mathworks.comparisons.difference.three.ImmutableThreeSrcCollection;
import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.difference.three.ThreeWayDifference;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.three.TwoStateBackedThreeState;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.treeapi.build.three.ThreeWayComparator;
import com.mathworks.comparisons.treeapi.util.FlatTreeModel;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.BASE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.MINE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.THEIRS;
import static com.mathworks.comparisons.difference.two.TwoSourceDifferenceState.MODIFIED;

/**
 * Wrapper for a three-way text comparison that handles loading the input sources
 * and creating the result documents in the expected wrapper form.
 */
public class ThreeTextComparison implements Comparison<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>> {

    private final ImmutableThreeSrcCollection<StringSource> fComparisonSources;
    /**
     * Each comparison builds its own type object, and getType returns that same instance every
     * time.
     */
    private final ComparisonType fComparisonType = new ThreeTreeTextComparisonType();
    private final ListenableFuture<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>> fMergeDiffResult;

    public ThreeTextComparison(ImmutableThreeSrcCollection<StringSource> comparisonSources) {
        // This must be assigned before futureResult.run() below, because the task reads it through
        // getSourceString. If the order were swapped, the task would fail with a
        // NullPointerException held in the future.
        fComparisonSources = comparisonSources;

        // The matcher factory uses GreedyMyersMatcher and does not ignore blank lines, so blank
        // lines take part in matching. Each side gets a fresh FlatTreeModel.
        final ThreeWayComparator treeBuilder = new ThreeWayComparator<>(
                new TextMatcher.DocumentMatcherFactory().matchingAlgorithm(new GreedyMyersMatcher<>()).ignoreBlanks(false),
                side -> new FlatTreeModel<>());
        final LineTextDocumentFactory docFactory = new LineTextDocumentFactory();

        // The comparison runs inside the task so that failures are reported through the future.
        final ListenableFutureTask<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>> futureResult = ListenableFutureTask.create(() -> {
            // The documents go in base, mine, theirs order, the same order used for the source
            // collection in ThreeLineGroupedDiffFactory.
            final DiffResult diffResult =
                    treeBuilder.compare(
                            new ImmutableThreeSrcCollection<>(
                                    docFactory.createTextDocument(getSourceString(BASE)),
                                    docFactory.createTextDocument(getSourceString(MINE)),
                                    docFactory.createTextDocument(getSourceString(THEIRS))
                            )
                    );

            // The wrapper combines four parts: the raw result, a function that derives each line
            // difference's three-way state, the factory below for grouped differences, and the
            // sorter that orders them.
            return new LineGroupedTextDiffResultWrapper(
                    diffResult,
                    TwoStateBackedThreeState::fromDifference,
                    new ThreeLineGroupedDiffFactory(comparisonSources),
                    ThreeWayTextDiffSorter::getSortedThreeDiffs
            );
        });
        // run() executes on the calling thread, so the constructor blocks until the comparison
        // ends and the stored future is already done.
        futureResult.run();
        fMergeDiffResult = futureResult;
    }

    /**
     * A side with no source yields null here instead of throwing. The null is then handed to
     * createTextDocument.
     */
    private String getSourceString(final ComparisonSide side) {
        final StringSource stringSource = fComparisonSources.get(side);
        return stringSource == null ? null : stringSource.getText();
    }

    @Override
    public ListenableFuture<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>> getResult() {
        // Because the task already ran, get() on this future returns or throws at once without
        // waiting.
        return fMergeDiffResult;
    }

    @Override
    public ComparisonType getType() {
        return fComparisonType;
    }

    /**
     * No cleanup is done, and the result future stays usable after this call.
     */
    @Override
    public void dispose() {
    }

    /**
     * Called by the wrapper once per group of line differences to build the matching
     * ThreeWayDifference.
     */
    private static class ThreeLineGroupedDiffFactory implements LineGroupedTextDiffResultWrapper.LineGroupedDiffFactory {

        private final CommonAncestorCollection<ComparisonSource> fComparisonSources;

        private ThreeLineGroupedDiffFactory(final ImmutableThreeSrcCollection<StringSource> comparisonSources) {
            // The three string sources are copied into a collection typed for ComparisonSource,
            // which ThreeWayDifference takes.
            fComparisonSources = new ImmutableThreeSrcCollection<>(comparisonSources.getBase(), comparisonSources.getMine(), comparisonSources.getTheirs());
        }

        @Override
        public Collection<ComparisonSide> getSourceSides() {
            // A new mutable list is returned on each call, so callers can change it without
            // touching the shared SideUtil constant.
            return Lists.newArrayList(SideUtil.THREE_CHOICE_SIDES);
        }

        @Override
        public Difference<LineGroupedTextSnippet> createDifference(final Map<ComparisonSide, LineGroupedTextSnippet> sideDiffsMap, final List<Difference<LineTextSnippet>> diffList) {
            // Only the first line difference decides the flags for the whole group. The list must
            // be non-empty, or get(0) throws IndexOutOfBoundsException.
            final Difference<LineTextSnippet> firstLineDiff = diffList.get(0);
            final TwoStateBackedThreeState twoStateThreeDiff = TwoStateBackedThreeState.fromDifference(firstLineDiff);
            // The pairs are base-theirs for the ancestor flag, base-mine for mine, and theirs-mine
            // for theirs. For example, a state where only the base-mine and theirs-mine pairs are
            // MODIFIED gives false, true, true.
            final boolean hasAncestorChange = hasIntrinsicChange(twoStateThreeDiff, BASE, THEIRS);
            final boolean hasMyChange = hasIntrinsicChange(twoStateThreeDiff, BASE, MINE);
            final boolean hasTheirChange = hasIntrinsicChange(twoStateThreeDiff, THEIRS, MINE);

            // The snippets are passed as base, theirs, mine, which differs from the base, mine,
            // theirs order used elsewhere. Keep this order when changing the call.
            return new ThreeWayDifference<>(
                    sideDiffsMap.get(BASE), sideDiffsMap.get(THEIRS), sideDiffsMap.get(MINE),
                    hasAncestorChange, hasMyChange, hasTheirChange, fComparisonSources
            );
        }

        /**
         * Only MODIFIED counts as a change, and every other two-source state gives false.
         */
        private boolean hasIntrinsicChange(final ThreeSourceDifferenceState threeSrcDiff, final ThreeWaySourceChoice sideA, final ThreeWaySourceChoice sideB) {
            return threeSrcDiff.getTwoSourceState(sideA, sideB) == MODIFIED;
        }
    }
}

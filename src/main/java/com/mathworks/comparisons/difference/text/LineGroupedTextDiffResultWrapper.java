/*
 * Merges the line differences of a wrapped diff result into grouped differences, where each group
 * is a run of neighbouring differences with equal state. The groups are built once, in the
 * constructor, and the same set is returned from then on. generateDifferences sorts the delegate's
 * differences and splits them into runs at each change of state. It passes each run to
 * createGroupedDifference, which builds one grouped snippet per source side the factory lists and
 * has the factory build the final difference. The score comes from the delegate unchanged, there
 * are never sub comparisons, and the graph model is flat.
 */
package com.mathworks.comparisons.difference.text;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.DifferenceState;
import com.mathworks.comparisons.difference.FlatImmutableGraphModel;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * A wrapper for DiffResults generated from LineDifferenceGenerators, that groups line based
 * differences into increased granularity based on similar previous differences
 *
 */
public class LineGroupedTextDiffResultWrapper implements DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>> {
    private final DiffResult<LineTextSnippet, Difference<LineTextSnippet>> fDelegate;
    private final Function<Difference<LineTextSnippet>, DifferenceState> fStateRetriver;
    private final LineGroupedDiffFactory fGroupedDiffFactory;
    private final Function<DifferenceSet<LineTextSnippet, Difference<LineTextSnippet>>, DifferenceSet<LineTextSnippet, Difference<LineTextSnippet>>> fDiffSorter;
    private final DifferenceSet<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>> fDifferences;

    /**
     * Wraps a line based diff within a grouped diff.
     *
     * @param toWrap diff to wrap
     * @param stateRetriever function to retrieve the state of a line based difference
     * @param factory to turn line based differences into grouped differences
     * @param diffSorter function to sort the differences in the case that the most easily retrieve diffs are not
     */
    public LineGroupedTextDiffResultWrapper(DiffResult<LineTextSnippet, Difference<LineTextSnippet>> toWrap,
                                            Function<Difference<LineTextSnippet>, DifferenceState> stateRetriever,
                                            LineGroupedDiffFactory factory,
                                            Function<DifferenceSet<LineTextSnippet, Difference<LineTextSnippet>>,
                                            DifferenceSet<LineTextSnippet, Difference<LineTextSnippet>>> diffSorter) {
        fDelegate = toWrap;
        fStateRetriver = stateRetriever;
        fGroupedDiffFactory = factory;
        fDiffSorter = diffSorter;
        // This must stay last: generateDifferences reads the four fields assigned above, so
        // calling it earlier would see them still null.
        fDifferences = generateDifferences();
    }

    @Override
    public DifferenceSet<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>> getDifferences() {
        return fDifferences;
    }

    @Override
    public HierarchicalSideGraphModel<Difference<LineGroupedTextSnippet>> getDifferenceGraphModel() {
        // A new flat model is built on every call, each over the same cached difference set.
        return new FlatImmutableGraphModel<>(fDifferences);
    }

    @Override
    public Map<Difference<LineGroupedTextSnippet>, ? extends Comparison<?>> getSubComparisons() {
        return Collections.emptyMap();
    }

    @Override
    public Score getScore() {
        // Grouping leaves the score alone, so the delegate's score is passed through as is.
        return fDelegate.getScore();
    }

    private DifferenceSet<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>> generateDifferences() {
        DifferenceSet<LineTextSnippet, Difference<LineTextSnippet>> lineDiffs = fDelegate.getDifferences();
        // Runs form only from neighbours in this sorted order, so the sorter decides which
        // differences can share a group.
        DifferenceSet<LineTextSnippet, Difference<LineTextSnippet>> sorted = fDiffSorter.apply(lineDiffs);
        List<Difference<LineGroupedTextSnippet>> groupedDiffs = new ArrayList<>(sorted.size());
        // Null means no difference has been seen yet, so the first difference never closes a
        // group.
        DifferenceState previousDiffState = null;
        List<Difference<LineTextSnippet>> diffsToGroup = new ArrayList<>();
        for (Difference<LineTextSnippet> currentDiff : sorted) {
            DifferenceState currentDiffState = fStateRetriver.apply(currentDiff);
            // Example: states A, A, B. The second A matches, so nothing closes. At B the run [d1,
            // d2] becomes one group, and d3 starts a new run that is added after the loop, giving
            // two groups.
            if (shouldFinishGrouping(previousDiffState, currentDiffState)) {
                groupedDiffs.add(createGroupedDifference(diffsToGroup));
                diffsToGroup.clear();
            }
            diffsToGroup.add(currentDiff);
            // The last run is never closed inside the loop, so it is added after the loop.
            previousDiffState = currentDiffState;
        }

        //Add the last set of differences, if there were any
        if (!diffsToGroup.isEmpty()) {
            // With no differences at all this is skipped and the result is an empty set.
            groupedDiffs.add(createGroupedDifference(diffsToGroup));
        }

        return new ArrayBackedDifferenceSet<>(groupedDiffs);
    }

    private boolean shouldFinishGrouping(DifferenceState previousState, DifferenceState currentState) {
        // The run closes only once a previous state exists and it differs by equals. A null
        // current state after a non-null previous one also closes the run.
        return previousState != null && !previousState.equals(currentState);
    }

    private Difference<LineGroupedTextSnippet> createGroupedDifference(List<Difference<LineTextSnippet>> diffsToGroup) {
        Map<ComparisonSide, LineGroupedTextSnippet> snippets = new HashMap<>(3);
        // Snippets are taken in run order, so the i-th entry of each side's grouped snippet comes
        // from the i-th difference in the run.
        for (ComparisonSide side : fGroupedDiffFactory.getSourceSides()) {
            List<LineTextSnippet> snippetRange = new ArrayList<>(diffsToGroup.size());
            for (Difference<LineTextSnippet> lineDiff : diffsToGroup) {
                // A difference with no snippet on this side adds null, which keeps the positions
                // lined up across sides.
                snippetRange.add(lineDiff.getSnippet(side));
            }
            // A side where no difference in the run has a snippet is stored as null.
            snippets.put(side, createGroupedSnippet(snippetRange));
        }

        return fGroupedDiffFactory.createDifference(snippets, diffsToGroup);
    }

    private LineGroupedTextSnippet createGroupedSnippet(List<LineTextSnippet> diffSnippetRange) {
        boolean allSnippetsAreNulls = diffSnippetRange
                .stream()
                .allMatch(Objects::isNull);

        // Null is returned only when every entry is null; a mixed list keeps its nulls inside the
        // grouped snippet.
        return allSnippetsAreNulls ? null : new LineGroupedTextSnippet(diffSnippetRange);
    }

    /**
     * Lists the sides to build grouped snippets for, then builds one grouped difference from those
     * snippets and the line differences they came from.
     */
    public interface LineGroupedDiffFactory {
        Collection<ComparisonSide> getSourceSides();

        Difference<LineGroupedTextSnippet> createDifference(Map<ComparisonSide, LineGroupedTextSnippet> snippets,
                                                            List<Difference<LineTextSnippet>> lineTextSnippets);
    }
}

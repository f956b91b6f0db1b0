/*
 * Wraps a two-way text comparison and regroups its line differences into differences over
 * LineGroupedTextSnippet. The regrouping runs in a ListenableFutureTask that the constructor
 * executes at once on the calling thread. Construction therefore waits for the wrapped
 * comparison's result, and the future from getResult is already done when it is handed out. The
 * type and disposal are delegated to the wrapped comparison, which stays reachable through
 * getUngroupedDelegate.
 */
package com.mathworks.comparisons.text.tree;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.LineGroupedTextDiffResultWrapper;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.text.TextDifference;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.util.Side;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GroupedTextComparison implements Comparison<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>> {
    private final TwoTextComparison fTextComparison;
    private final ListenableFuture<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>> fResult;

    public GroupedTextComparison(final TwoTextComparison textComparison) {
        fTextComparison = textComparison;

        ListenableFutureTask<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>>
                task = ListenableFutureTask.create(new Callable<DiffResult<LineGroupedTextSnippet,
                        Difference<LineGroupedTextSnippet>>>() {
            @Override
            public DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>> call() throws Exception{
                // get() blocks until the ungrouped result exists. An exception from it or from the
                // wrapper is captured by the task and rethrown by getResult().get() as an
                // ExecutionException, not thrown from the constructor.
                return new LineGroupedTextDiffResultWrapper(fTextComparison.getResult().get(),
                        TwoSourceDifferenceState::fromTwoDifference,
                        new LineGroupedTextDiffResultWrapper.LineGroupedDiffFactory() {
                            @Override
                            public Collection<ComparisonSide> getSourceSides() {
                                // Grouped differences are always built over the two-choice sides.
                                return Lists.newArrayList(SideUtil.TWO_CHOICE_SIDES);
                            }

                            @Override
                            public Difference<LineGroupedTextSnippet> createDifference(Map<ComparisonSide,
                                    LineGroupedTextSnippet> snippets, List<Difference<LineTextSnippet>> ungroupedDifferences) {
                                // Sources come from the wrapped comparison, and snippets come from
                                // the LEFT and RIGHT entries of the map. A side that is missing
                                // from the map yields a null snippet.
                                return new TextDifference<LineGroupedTextSnippet>(fTextComparison.getSource(Side.LEFT),
                                        fTextComparison.getSource(Side.RIGHT),
                                        snippets.get(Side.LEFT),
                                        snippets.get(Side.RIGHT));
                            }
                        },
                        differenceSet -> differenceSet);
            }
        });

        // Running the task here, not on an executor, makes the whole grouping synchronous with
        // construction.
        task.run();
        fResult = task;
    }

    @Override
    public ListenableFuture<DiffResult<LineGroupedTextSnippet, Difference<LineGroupedTextSnippet>>> getResult() {
        return fResult;
    }

    @Override
    public ComparisonType getType() {
        return fTextComparison.getType();
    }

    @Override
    public void dispose() {
        // Only the wrapped comparison is disposed; the finished result future is left as it is.
        fTextComparison.dispose();
    }

    public TwoTextComparison getUngroupedDelegate() {
        return fTextComparison;
    }
}

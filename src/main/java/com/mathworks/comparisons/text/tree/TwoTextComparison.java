/*
 * Runs a two-way line text comparison between a left and a right string source, synchronously
 * inside the constructor. The raw result is kept in a finished future, and the sources are kept so
 * they can be looked up by side. The second constructor wraps plain strings in sources named left
 * and right and delegates to the first.
 */
package com.mathworks.comparisons.text.tree;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mathworks.comparisons.algorithms.GreedyMyersMatcher;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.LineTextDocumentFactory;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.two.ImmutableTwoSrcCollection;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.treeapi.build.two.TwoWayComparator;
import com.mathworks.comparisons.treeapi.util.FlatTreeModel;
import com.mathworks.comparisons.util.Side;

/**
 * Wrapper for a two-way text comparison that handles loading the input sources
 * and creating the result documents in the expected wrapper form.
 */
public class TwoTextComparison implements Comparison<DiffResult<LineTextSnippet, Difference<LineTextSnippet>>> {

    private final StringSource fLeftSource;
    private final StringSource fRightSource;
    private final TwoTreeTextComparisonType fComparisonTypeTreeText;
    private final ListenableFuture<DiffResult<LineTextSnippet, Difference<LineTextSnippet>>> fResult;

    public TwoTextComparison(StringSource leftSource, StringSource rightSource, TwoTreeTextComparisonType comparisonTypeTreeText) {
        fComparisonTypeTreeText = comparisonTypeTreeText;
        fLeftSource = leftSource;
        fRightSource = rightSource;

        // The matching setup is the same as the three-way comparison: greedy Myers, blank lines
        // not ignored, and a fresh FlatTreeModel per side.
        final GreedyMyersMatcher algorithm = new GreedyMyersMatcher<>();
        TwoWayComparator treeBuilder =
                new TwoWayComparator<>(new TextMatcher.DocumentMatcherFactory().matchingAlgorithm(algorithm).ignoreBlanks(false),
                        side -> new FlatTreeModel<>());
        LineTextDocumentFactory docFactory = new LineTextDocumentFactory();
        // Unlike the three-way comparison, the raw DiffResult is returned with no line-grouping
        // wrapper. getText is called inside the task, so a null source makes the future fail
        // instead of the constructor throwing.
        final ListenableFutureTask futureTask =
                ListenableFutureTask.create(() ->
                        treeBuilder.compare(
                                new ImmutableTwoSrcCollection<>(
                                        docFactory.createTextDocument(fLeftSource.getText()),
                                        docFactory.createTextDocument(fRightSource.getText())
                                )
                        )
                );

        // The task runs on the calling thread, so this constructor returns only after the
        // comparison has finished.
        futureTask.run();
        fResult = futureTask;
    }

    public TwoTextComparison(String leftText, String rightText, TwoTreeTextComparisonType comparisonTypeTreeText) {
        // The sources are named left and right, and the third StringSource argument is passed as
        // null.
        this(new StringSource("left", leftText, null), new StringSource("right", rightText, null), comparisonTypeTreeText);
    }

    /**
     * SideUtil maps the given side to either the left or the right source stored here.
     */
    public StringSource getSource(Side side) {
        return SideUtil.getForSide(side, fLeftSource, fRightSource);
    }

    @Override
    public ListenableFuture<DiffResult<LineTextSnippet, Difference<LineTextSnippet>>> getResult() {
        return fResult;
    }

    @Override
    public ComparisonType getType() {
        return fComparisonTypeTreeText;
    }

    @Override
    public void dispose() {
    }
}

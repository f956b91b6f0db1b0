package com.mathworks.comparisons.text.tree;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.text.LineGroupedTextDiffGenerator;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.util.Side;

import java.util.concurrent.Callable;

/**
 * A structured text comparison in which the original text has been converted into a number of 
 * line groups.
 */
public class GroupedTextComparison implements Comparison<DiffResult<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>> {
    private final TextComparison fTextComparison;
    private final ListenableFuture<DiffResult<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>> fResult;

    /**
     * Constructor.
     * <p>
     * After this comparison created, it should be disposed by calling {@link #dispose()}.
     *
     * @param textComparison a text comparison which requires further comparison. 
     * 		It would be disposed when dispose this structured text comparison.
     * @see #dispose()
     */
    public GroupedTextComparison(TextComparison textComparison) {
        fTextComparison = textComparison;
        // The task runs synchronously below, so the future is already complete when getResult
        // returns. Any exception from call() is held in the future and rethrown from get() wrapped
        // in an ExecutionException.
        ListenableFutureTask<DiffResult<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>> rawResult = ListenableFutureTask.create(
                new Callable<DiffResult<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>>() {
                    @Override
                    public DiffResult<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> call() throws Exception {
                        // Does not block: TextComparison completes its own future in its
                        // constructor. The line-level differences are regrouped against both
                        // original sources.
                        LineGroupedTextDiffGenerator genertator = new LineGroupedTextDiffGenerator(fTextComparison.getResult().get().getDifferences(), fTextComparison.getSource(Side.LEFT), fTextComparison.getSource(Side.RIGHT));
                        return new TextDiffResult<LineGroupedTextSnippet>(genertator);
                    }
                });
        rawResult.run();
        fResult = rawResult;
    }
    
    @Override
    public ListenableFuture<DiffResult<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>> getResult() {
        return fResult;
    }

    @Override
    public ComparisonType getType() {
        return fTextComparison.getType();
    }

    @Override
    public void dispose() {
        // This object owns the wrapped comparison, so disposing it disposes the text comparison
        // too.
        fTextComparison.dispose();
    }
}

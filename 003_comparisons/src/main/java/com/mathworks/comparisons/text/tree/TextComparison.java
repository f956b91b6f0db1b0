package com.mathworks.comparisons.text.tree;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mathworks.comparisons.algorithms.GreedyMyersMatcher;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.DifferenceGenerator;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.text.TextDifferenceGenerator;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.util.Side;

import java.util.concurrent.Callable;

/**
 * An immutable {@link Comparison} that can compare text.It uses {@link LineTextSnippet} as snippets
 * for comparison.
 * <p>
 * After this comparison created, it should be disposed by calling {@link #dispose()}.
 * 
 * @see #dispose()
 * @see LineTextSnippet
 */
public class TextComparison implements Comparison<DiffResult<LineTextSnippet, TwoSourceDifference<LineTextSnippet>>> {
    private final StringSource fLeftSource;
    private final StringSource fRightSource;
    private final ComparisonTypeTreeText fComparisonTypeTreeText;
    private final ListenableFuture<DiffResult<LineTextSnippet, TwoSourceDifference<LineTextSnippet>>> fResult;

    /**
     * Constructor.
     * <p>
     * After this comparison created, it should be disposed by calling {@link #dispose()}.
     * 
     * @param leftSource
     *            the left text source to be compared.
     * @param rightSource
     *            the right text source to be compared.
     * @param comparisonTypeTreeText
     *            The comparison type tree associated with this text comparison.
     * @see #dispose()
     */
    public TextComparison(StringSource leftSource, StringSource rightSource, ComparisonTypeTreeText comparisonTypeTreeText) {
        this.fComparisonTypeTreeText = comparisonTypeTreeText;

        // Compares the whole document line by line with a greedy Myers matcher. Blanks are
        // significant here.
        final DifferenceGenerator<LineTextSnippet, TwoSourceDifference<LineTextSnippet>> docComparison = new TextDifferenceGenerator.DocumentDifferenceBuilder(leftSource, rightSource).
                matchingAlgorithm(new GreedyMyersMatcher<LineTextSnippet>()).
                ignoreBlanks(false).
                build();
        fLeftSource = leftSource;
        fRightSource = rightSource;
        // The callable only wraps the generator. TextDiffResult generates all differences eagerly
        // in its constructor.
        ListenableFutureTask<DiffResult<LineTextSnippet, TwoSourceDifference<LineTextSnippet>>> rawResult = ListenableFutureTask.create(
                new Callable<DiffResult<LineTextSnippet, TwoSourceDifference<LineTextSnippet>>>() {
                    @Override
                    public DiffResult<LineTextSnippet, TwoSourceDifference<LineTextSnippet>> call() throws Exception {
                        return new TextDiffResult<LineTextSnippet>(docComparison);
                    }
                });

        // Runs on the constructing thread, so all diff work happens before the constructor returns
        // and get() never blocks. Failures are held in the future and surface from get().
        rawResult.run();
        fResult = rawResult;
    }

    /**
     * Constructor.
     * <p>
     * After this comparison created, it should be disposed by calling {@link #dispose()}.
     * 
     * @param leftText
     *            the left string to be compared.
     * @param rightText
     *            the right string to be compared.
     * @param comparisonTypeTreeText
     *            The comparison type tree associated with this text comparison.
     * @see #dispose()
     */
    public TextComparison(String leftText, String rightText, ComparisonTypeTreeText comparisonTypeTreeText) {
        // The two sources are named "left" and "right".
        this(new StringSource("left", leftText, null), new StringSource("right", rightText, null), comparisonTypeTreeText); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Gets the corresponding source for the provided side of this comparison. In this case, get the
     * left StringSource for the Side.LEFT and the right StringSource for the Side.RIGHT.
     * 
     * @param side
     *            a Side, not null
     * @return the corresponding StringSource to the provided side
     */
    public StringSource getSource(Side side) {
        // Side must be LEFT or RIGHT.
        return SideUtil.getForSide(side, fLeftSource, fRightSource);
    }

    @Override
    public ListenableFuture<DiffResult<LineTextSnippet, TwoSourceDifference<LineTextSnippet>>> getResult() {
        return fResult;
    }

    @Override
    public ComparisonType getType() {
        return fComparisonTypeTreeText;
    }

    @Override
    public void dispose() {
        // Do nothing for string-based comparison.
    }
}

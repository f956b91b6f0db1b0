package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.BaseTwoWayMergeDifference;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.source.ComparisonSource;

/**
 * A two-way merge difference for the use of a {@link TextMergeComparison}.
 * 
 * @param <T> the snippet type in the sub-comparison result.
 * @see TextMergeComparison
 */
public class TextMergeDifference<T extends TextSnippet> extends BaseTwoWayMergeDifference<T> {

    /**
     * Kept so that copy() can rewrap the same underlying difference.
     */
    private final TwoSourceDifference<T> fDelegate;

    /**
     * Constructor.
     * 
     * @param delegate
     *            the delegate difference.
     * @param targetSource
     *            a {@link ComparisonSource} to be set as the target source.
     */
    public TextMergeDifference(TwoSourceDifference<T> delegate, ComparisonSource targetSource) {
        super(delegate, targetSource);
        fDelegate = delegate;
    }

    @Override
    public TwoSourceDifference<T> copy() {
        // The copy shares the delegate and keeps the target source. No other state of this
        // instance is passed to the new one.
        return new TextMergeDifference<T>(fDelegate, getSource(TwoWayMergeChoice.TARGET));
    }
}

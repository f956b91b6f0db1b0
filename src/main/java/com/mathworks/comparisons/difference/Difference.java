package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.source.ComparisonSource;

import java.util.Collection;

/**
 * The snippets of the compared sources that correspond to each other, by side.
 */
public interface Difference<S> {

    boolean isPartOfDifference(S snippet);

    /**
     * Whether the snippets of the two sides differ in their own content.
     */
    boolean hasIntrinsicChanges(ComparisonSide side1, ComparisonSide side2);

    /**
     * The non-null snippets of all sides.
     */
    Collection<S> getSnippets();

    S getSnippet(ComparisonSide side);

    @Deprecated
    S getSnippet(ComparisonSource source);

    ComparisonSource getSource(ComparisonSide side);

    void setSnippet(ComparisonSource source, S snippet);

    void addListener(DifferenceListener listener);

    void removeListener(DifferenceListener listener);

    Difference<S> copy();
}

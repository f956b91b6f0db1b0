package com.mathworks.comparisons.difference;

/**
 * A difference whose merge target takes the snippet of a chosen side.
 */
public interface Mergeable<S> {

    void setTargetSnippetChoice(ComparisonSide side, S snippet);

    ComparisonSide getTargetSnippetChoice();

    S getTargetSnippet();
}

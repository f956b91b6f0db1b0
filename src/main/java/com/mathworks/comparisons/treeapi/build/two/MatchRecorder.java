package com.mathworks.comparisons.treeapi.build.two;

/**
 * Records the result of the matching step: given two matched snippets, either of which may be {@code null},
 * and whether they differ intrinsically.
 */
public interface MatchRecorder<S> {
    /**
     * A null snippet means that side has no counterpart for the other.
     */
    void matched(S leftSnippet, S rightSnippet, boolean hasIntrinsicChanges);
}

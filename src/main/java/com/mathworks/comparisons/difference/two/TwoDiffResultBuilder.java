/*
 * Contract for collecting the same, inserted, deleted and modified snippet pairs of one two-way
 * comparison and producing its diff result; the add methods return the builder so calls can be
 * chained.
 */
package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;

import org.apache.commons.collections15.Factory;

public interface TwoDiffResultBuilder<S> {
    TwoDiffResultBuilder<S> addModified(S sourceSnippet, S targetSnippet);
    TwoDiffResultBuilder<S> addInsertion(S snippet);
    TwoDiffResultBuilder<S> addDeletion(S snippet);
    TwoDiffResultBuilder<S> addSame(S sourceSnippet, S targetSnippet);
    <T extends ComparisonBuilder> T addMatchAndSubComparisonBuilder(S sourceSnippet,
                                                                    S targetSnippet,
                                                                    Factory<T> subCompBuilderFactory);
    /**
     * Produces the result from everything added so far.
     */
    DiffResult<S, Difference<S>> build();
}

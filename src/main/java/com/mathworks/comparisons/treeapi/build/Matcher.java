package com.mathworks.comparisons.treeapi.build;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.treeapi.build.two.MatchRecorder;

/**
 * Specifies the protocol used for matching between two collections of differencing objects.
 * 
 * @param <D> Type of differencing objects supported by this matcher.
 * @param <S> Type of standard snippet objects supported by this matcher.
 */
public interface Matcher<D, S> {
    /**
     * Match the snippets stored on a comparison collection.
     * 
     * @param collection The objects being compared
     * @param builder A builder used to specify the result of matching these objects.
     */
    void match(ComparisonCollection<D> collection, MatchRecorder<S> builder);

    /**
     * Interface for a factory class that can be used to generate matchers.
     * 
     * @param <D> Type of differencing objects supported by the generated matcher.
     * @param <S> Type of standard snippet objects supported by the generated matcher.
     */
    interface Factory<D, S> {
        /**
         * Generate a matcher capable of comparing the given source sides
         * 
         * @param left The left side being compared by this matcher
         * @param right The right side being compared by this matcher
         * @return The new matcher.
         */
        Matcher<D, S> create(ComparisonSide left, ComparisonSide right);
    }
}

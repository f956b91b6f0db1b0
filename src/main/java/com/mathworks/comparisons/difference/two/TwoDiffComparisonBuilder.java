package com.mathworks.comparisons.difference.two;

/**
 * Specialized interface for a {@link ComparisonBuilder} that adds a method for retrieving
 * a DiffResultBuilder.
 * @param <S> - snippet type that the differences contain
 */
public interface TwoDiffComparisonBuilder<S> extends ComparisonBuilder {
    /**
     * Retrieve the template for creating a diff result
     * @return {@link TwoDiffResultBuilder} object
     */
    TwoDiffResultBuilder<S> getDiffResultBuilder();
}

package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.compare.Comparison;

/**
 * Interface for a top level comparison builder class.
 * Any implementers of this class are responsible for knowing the subtypes of the comparison class and which diff result
 * builder class to use.
 */
public interface ComparisonBuilder {
    /**
     * Build the {@link Comparison} object for this compare session within the hierarchy
     * @return {@link Comparison} object
     */
    Comparison<?> build();
}

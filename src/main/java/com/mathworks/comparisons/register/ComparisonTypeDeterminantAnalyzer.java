package com.mathworks.comparisons.register;

import com.mathworks.comparisons.source.ComparisonSource;

/**
 * Reads one feature of a ComparisonSource, such as its file extension.
 *
 * @param <T> the type of the value read
 */
public interface ComparisonTypeDeterminantAnalyzer<T> {

    /**
     * @return the value of the feature for the source, or null if the source has none
     */
    T getValue(ComparisonSource aSource);
}

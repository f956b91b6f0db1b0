package com.mathworks.comparisons.review.util;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.source.ComparisonSource;

/**
 * A class that determines how to compare two Sources.
 *
 * @param <S> The class of the source being compared.
 */
public interface TwoSourceComparator<S> {
    /**
     * Compare the two given Sources.
     *
     * @param leftSource  left side compared
     * @param rightSource right side compared
     * @return The comparison of the given Sources.
     */
    Comparison<DiffResult<S, TwoSourceDifference<S>>> compare(ComparisonSource leftSource,
                                                              ComparisonSource rightSource)
            throws ComparisonException;
}

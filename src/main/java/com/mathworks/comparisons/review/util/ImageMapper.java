package com.mathworks.comparisons.review.util;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.exception.ComparisonException;

/**
 * An interface for generating Two Source Difference Images
 * and associating them to a given comparison result. Used for
 * JSON report and Spreadsheet generation.
 *
 * @param <S> The type of the source files supported.
 */
public interface ImageMapper<S> {
    /**
     * Generate an image for each side of a TwoSourceDifference.
     *
     * @param comparisonResult difference result to create images from.
     * @return a table of <Difference, Side, Image Source> used for
     * generating the JSON report.
     */
    ImageTable<S> getImages(DiffResult<S, TwoSourceDifference<S>> comparisonResult)
            throws ComparisonException;

}

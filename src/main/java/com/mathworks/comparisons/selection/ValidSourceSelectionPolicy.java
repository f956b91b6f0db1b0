package com.mathworks.comparisons.selection;

import com.mathworks.comparisons.source.ComparisonSource;

/**
 * Checks a selection and turns it into a ComparisonSource.
 */
public interface ValidSourceSelectionPolicy<T> {

    /**
     * @throws InvalidConversionException if the selection cannot be compared, with the reason
     */
    ComparisonSource convertToComparisonSource(T aSelection) throws InvalidConversionException;
}

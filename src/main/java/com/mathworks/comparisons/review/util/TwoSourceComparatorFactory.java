package com.mathworks.comparisons.review.util;

import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.param.ComparisonParameterSet;

import java.io.File;

/**
 * A factory for creating comparators to
 * compare two ComparisonSources in Review Diffs.
 */
public interface TwoSourceComparatorFactory<S> {
    /**
     * Factory method use to create a new {@link TwoSourceComparator}
     *
     * @param textParameters Text specific parameters parsed from the input.
     * @param serviceSet     ServiceSet used for compare service.
     * @param folderContext  Folder context required for comparison.
     * @return TwoSourceComparator based on the given parameters.
     */
    TwoSourceComparator<S> createComparator(ComparisonParameterSet textParameters,
                                            ComparisonServiceSet serviceSet,
                                            File folderContext);
}

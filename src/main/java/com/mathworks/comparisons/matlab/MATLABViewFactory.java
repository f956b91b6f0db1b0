package com.mathworks.comparisons.matlab;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.exception.ComparisonException;

/**
 * A comparison-type plugin, looked up by class, that lets the host language show comparisons of
 * its type: it makes the driver that runs a comparison for the host's view. Types without it
 * cannot be compared from the host language (see {@link MATLABAPIUtils#getMATLABViewFactory}).
 */
public interface MATLABViewFactory {

    MATLABComparisonDriver<?> createDriver(ComparisonData data) throws ComparisonException;
}

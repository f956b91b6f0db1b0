package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.param.ComparisonParameterSet;

/**
 * Generic interface to be used to initiate a secondary comparison given a datum from a primary comparison.
 *
 * @param <D> The type of the data within the primary comparison that may or may not have a secondary comparison
 *            to present the input as.
 */
public interface SubComparisonDispatcher<D> {
    
    /**
     * @param value input test comparison datum
     * @param parameters the comparison parameters
     * @return true if a secondary comparison can be started for the given value
     */
    boolean canCompare(final D value, final ComparisonParameterSet parameters);

    /**
     * Start the internal comparison of data. 
     * @return the started comparison
     * @throws ComparisonException if the comparison cannot be started
     */
    Comparison<?> start(final D value, final ComparisonParameterSet parameters) throws ComparisonException;
}

package com.mathworks.comparisons.gui.treereport;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.param.ComparisonParameterSet;

import java.util.UUID;

/**
 * Wrapper for a comparison that can be executed
 */
public interface ChildComparisonExecutor {

	/**
     * Execute the comparison
     */
    public void execute(ComparisonParameterSet parametersToUse) throws ComparisonException;

	/**
     * @return ID for this comparison. Must be non-null.
     */
    public UUID getComparisonId();

}

package com.mathworks.comparisons.gui.treereport;

import com.mathworks.comparisons.param.ComparisonParameterSet;

/**
 * Opens child comparisons from a parent report, at most one per comparison ID, and closes them all
 * when the parent report closes.
 */
public interface ChildComparisonManager {
	/**
	 * Executes the comparison if there not already exists a comparison with the same ID. Otherwise, the comparison report
	 * of that existing comparison is brought to front.
	 * 
	 * @param comparisonExecutor must be non-null
	 * @param parameters used as input for executing the comparison
	 */
	void executeComparison(ChildComparisonExecutor comparisonExecutor, ComparisonParameterSet parameters);

	/**
	 * When the main comparison report is closed, all the child windows should be closed too:
	 * this method closes them.
	 */
	void closeChildComparisons();
}

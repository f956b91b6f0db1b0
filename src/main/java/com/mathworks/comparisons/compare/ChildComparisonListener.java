package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.gui.report.ComparisonReport;

/**
 * Told the report of a child comparison once it exists (null if none was made).
 */
public interface ChildComparisonListener {

    void registerReport(ComparisonReport report);
}

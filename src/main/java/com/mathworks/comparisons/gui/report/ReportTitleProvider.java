package com.mathworks.comparisons.gui.report;

/**
 * The titles of a comparison report: the long one for its window, the short one for its tab.
 */
public interface ReportTitleProvider {

    String getTitle();

    String getShortTitle();
}

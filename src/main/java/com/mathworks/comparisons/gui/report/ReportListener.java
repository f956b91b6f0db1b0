package com.mathworks.comparisons.gui.report;

/**
 * Told of the report window's activation and docking.
 */
public interface ReportListener {

    void reportActivated();

    void reportDocked();

    void reportUndocked();
}

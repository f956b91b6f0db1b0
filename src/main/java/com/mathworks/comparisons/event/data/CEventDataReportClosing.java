/*
 * Shared event-data kind named "ReportClosing", created once at class load and reached through
 * getInstance.
 */
package com.mathworks.comparisons.event.data;

import com.mathworks.comparisons.event.ComparisonEventData;

public final class CEventDataReportClosing extends ComparisonEventData {

    private static final CEventDataReportClosing INSTANCE = new CEventDataReportClosing();

    private CEventDataReportClosing() {
        // Listeners that route by name depend on this exact string.
        super("ReportClosing");
    }

    public static CEventDataReportClosing getInstance() {
        return INSTANCE;
    }
}

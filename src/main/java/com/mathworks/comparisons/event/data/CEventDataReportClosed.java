/*
 * One event-data kind named "ReportClosed", made once at class load and shared through
 * getInstance.
 */
package com.mathworks.comparisons.event.data;

import com.mathworks.comparisons.event.ComparisonEventData;

public final class CEventDataReportClosed extends ComparisonEventData {

    private static final CEventDataReportClosed INSTANCE = new CEventDataReportClosed();

    private CEventDataReportClosed() {
        // Listeners dispatching by name match on this exact string.
        super("ReportClosed");
    }

    public static CEventDataReportClosed getInstance() {
        return INSTANCE;
    }
}

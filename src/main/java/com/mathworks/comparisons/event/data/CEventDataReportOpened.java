/*
 * One shared event-data kind named "ReportOpened", built at class load and reached via
 * getInstance.
 */
package com.mathworks.comparisons.event.data;

import com.mathworks.comparisons.event.ComparisonEventData;

public final class CEventDataReportOpened extends ComparisonEventData {

    private static final CEventDataReportOpened INSTANCE = new CEventDataReportOpened();

    private CEventDataReportOpened() {
        // Listeners that dispatch by name match this exact string.
        super("ReportOpened");
    }

    public static CEventDataReportOpened getInstance() {
        return INSTANCE;
    }
}

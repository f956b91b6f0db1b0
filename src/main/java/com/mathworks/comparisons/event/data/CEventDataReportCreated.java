/*
 * A single event-data kind named "ReportCreated", built when the class loads and returned by
 * getInstance.
 */
package com.mathworks.comparisons.event.data;

import com.mathworks.comparisons.event.ComparisonEventData;

public final class CEventDataReportCreated extends ComparisonEventData {

    private static final CEventDataReportCreated INSTANCE = new CEventDataReportCreated();

    private CEventDataReportCreated() {
        // Name-based handlers match this string exactly, so it must not change.
        super("ReportCreated");
    }

    public static CEventDataReportCreated getInstance() {
        return INSTANCE;
    }
}

/*
 * One shared event-data kind named "ComparisonStarted", available only through getInstance.
 */
package com.mathworks.comparisons.event.data;

import com.mathworks.comparisons.event.ComparisonEventData;

public final class CEventDataComparisonStarted extends ComparisonEventData {

    private static final CEventDataComparisonStarted INSTANCE = new CEventDataComparisonStarted();

    private CEventDataComparisonStarted() {
        // Listeners that route by name see this exact string, so changing it changes the handler.
        super("ComparisonStarted");
    }

    public static CEventDataComparisonStarted getInstance() {
        return INSTANCE;
    }
}

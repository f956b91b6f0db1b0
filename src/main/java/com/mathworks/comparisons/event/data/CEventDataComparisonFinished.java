/*
 * One shared event-data kind named "ComparisonFinished", obtained only through getInstance.
 */
package com.mathworks.comparisons.event.data;

import com.mathworks.comparisons.event.ComparisonEventData;

public final class CEventDataComparisonFinished extends ComparisonEventData {

    private static final CEventDataComparisonFinished INSTANCE = new CEventDataComparisonFinished();

    private CEventDataComparisonFinished() {
        // Name-based dispatch sees this exact string, so renaming it changes which handler runs.
        super("ComparisonFinished");
    }

    public static CEventDataComparisonFinished getInstance() {
        return INSTANCE;
    }
}

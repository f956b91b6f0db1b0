/*
 * A single shared event-data kind named "Refresh", reached only through getInstance.
 */
package com.mathworks.comparisons.event.data;

import com.mathworks.comparisons.event.ComparisonEventData;

public final class CEventDataRefresh extends ComparisonEventData {

    private static final CEventDataRefresh INSTANCE = new CEventDataRefresh();

    private CEventDataRefresh() {
        // Handlers that dispatch by name match this string exactly.
        super("Refresh");
    }

    public static CEventDataRefresh getInstance() {
        return INSTANCE;
    }
}

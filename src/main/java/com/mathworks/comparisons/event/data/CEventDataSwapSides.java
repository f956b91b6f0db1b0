/*
 * A single event-data kind named "SwapSides"; getInstance returns the one object made at class
 * load.
 */
package com.mathworks.comparisons.event.data;

import com.mathworks.comparisons.event.ComparisonEventData;

public final class CEventDataSwapSides extends ComparisonEventData {

    private static final CEventDataSwapSides INSTANCE = new CEventDataSwapSides();

    private CEventDataSwapSides() {
        // Name-based routing in listeners depends on this exact string.
        super("SwapSides");
    }

    public static CEventDataSwapSides getInstance() {
        return INSTANCE;
    }
}

/*
 * A single event-data kind named "RegenerateToolstrip"; its private constructor leaves getInstance
 * as the only way to reach it.
 */
package com.mathworks.comparisons.event.data;

import com.mathworks.comparisons.event.ComparisonEventData;

public final class CEventDataRegenerateToolstrip extends ComparisonEventData {

    private static final CEventDataRegenerateToolstrip INSTANCE = new CEventDataRegenerateToolstrip();

    private CEventDataRegenerateToolstrip() {
        // Name-based listeners receive this exact string, so renaming it changes their routing.
        super("RegenerateToolstrip");
    }

    public static CEventDataRegenerateToolstrip getInstance() {
        return INSTANCE;
    }
}

package com.mathworks.comparisons.event.data;

import com.mathworks.comparisons.event.ComparisonEventData;

public final class CEventDataErrorOccurred extends ComparisonEventData {

    private static final CEventDataErrorOccurred INSTANCE = new CEventDataErrorOccurred();

    private CEventDataErrorOccurred() {
        super("ErrorOccurred");
    }

    public static CEventDataErrorOccurred getInstance() {
        return INSTANCE;
    }
}

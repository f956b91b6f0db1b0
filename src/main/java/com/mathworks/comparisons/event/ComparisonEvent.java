package com.mathworks.comparisons.event;

import java.util.EventObject;

/**
 * An event of a comparison or its report: the object that fired it and what happened.
 */
public class ComparisonEvent extends EventObject {

    private final ComparisonEventData fEventData;

    public ComparisonEvent(final Object source, final ComparisonEventData eventData) {
        super(source);
        fEventData = eventData;
    }

    public ComparisonEventData getEventData() {
        return fEventData;
    }
}

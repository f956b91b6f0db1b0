package com.mathworks.comparisons.event;

/**
 * A listener that ignores every event; subclasses override {@link #processEvent} for the events
 * they need.
 */
public class ComparisonEventAdapter implements ComparisonEventListener {

    @Override
    public void processEvent(final ComparisonEvent event) {
        // Nothing by default.
    }
}

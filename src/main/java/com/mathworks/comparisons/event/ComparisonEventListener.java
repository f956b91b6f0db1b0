/*
 * Receives each event that a ComparisonEventDispatcher fires, one call per event.
 */
package com.mathworks.comparisons.event;

import java.util.EventListener;

public interface ComparisonEventListener extends EventListener {

    void processEvent(ComparisonEvent event);
}

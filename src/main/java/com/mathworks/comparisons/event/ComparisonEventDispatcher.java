package com.mathworks.comparisons.event;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each fired event to every listener, in the order they were added, on the firing thread.
 * Listeners may add or remove listeners while an event is being passed on; that event still goes
 * to the listeners present when it was fired.
 */
public class ComparisonEventDispatcher {

    private final Collection<ComparisonEventListener> fListeners = new CopyOnWriteArrayList<>();

    public void addComparisonEventListener(final ComparisonEventListener listener) {
        fListeners.add(listener);
    }

    public void removeComparisonEventListener(final ComparisonEventListener listener) {
        fListeners.remove(listener);
    }

    public void removeAllComparisonEventListeners() {
        fListeners.clear();
    }

    public void fireComparisonEvent(final ComparisonEvent event) {
        for (ComparisonEventListener listener : fListeners) {
            listener.processEvent(event);
        }
    }
}

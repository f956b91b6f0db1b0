package com.mathworks.comparisons.util;

/**
 * Tells its listeners that an event occurred; no value goes with the event.
 */
public interface Notifier {

    void addListener(NotifyListener listener);

    void removeListener(NotifyListener listener);

    interface NotifyListener {
        void eventOccurred();
    }
}

/*
 * Keeps listeners and calls each one, in the order they were added, with the side whose table
 * needs repainting, on the caller's thread.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.difference.ComparisonSide;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the tables of a sub-comparison that the table of one side needs repainting.
 */
public class TableRepaintNotifier {

    /**
     * The copy-on-write list lets a listener be added or removed while notify is looping, even
     * from inside a callback. The change takes effect at the next notify.
     */
    private final Collection<Listener> fListeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        fListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        fListeners.remove(listener);
    }

    public void notify(ComparisonSide side) {
        for (Listener listener : fListeners) {
            listener.repaint(side);
        }
    }

    public interface Listener {
        void repaint(ComparisonSide side);
    }
}

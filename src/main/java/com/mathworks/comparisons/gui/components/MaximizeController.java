/*
 * Holds a maximized flag and a list of listeners. maximize and minimize set the flag and then call
 * every registered listener.
 */
package com.mathworks.comparisons.gui.components;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Controller that will allow its listeners to know when they are being maximized or minimized
 */
public class MaximizeController implements Maximizable {
    private final Collection<MaximizableListener> fListeners = new ArrayList<MaximizableListener>();
    /**
     * Starts minimized; the field is volatile, so isMaximized() sees the latest written value from
     * any thread.
     */
    private volatile boolean fIsMaximized = false;

    @Override
    public void toggle() {
        // The direction is chosen from the current flag.
        if (fIsMaximized) {
            minimize();
        } else {
            maximize();
        }
    }

    @Override
    public void minimize() {
        fIsMaximized = false;
        // Listeners are notified on every call, even when the state does not change.
        for (final MaximizableListener listener : fListeners) {
            listener.minimized();
        }
    }

    @Override
    public void maximize() {
        fIsMaximized = true;
        for (final MaximizableListener listener : fListeners) {
            listener.maximized();
        }
    }

    @Override
    public void addListener(final MaximizableListener listener) {
        fListeners.add(listener);
    }

    @Override
    public void removeListener(final MaximizableListener listener) {
        fListeners.remove(listener);
    }

    @Override
    public boolean isMaximized() {
        return fIsMaximized;
    }
}

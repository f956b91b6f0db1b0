/*
 * Forwards three desktop client events (activated, docked, undocked) to every registered
 * ReportListener and ignores the event object itself. Listeners are held in a copy-on-write list,
 * so add and remove may run during a dispatch; the loop in progress walks the snapshot it started
 * with.
 */
package com.mathworks.comparisons.report;

import com.mathworks.comparisons.gui.report.ReportListener;
import com.mathworks.widgets.desk.DTClientAdapter;
import com.mathworks.widgets.desk.DTClientEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the desktop's activation and docking events of a report's client on to report
 * listeners.
 */
public class ReportClientListenerAdapter extends DTClientAdapter {

    private final List<ReportListener> fListeners = new CopyOnWriteArrayList<ReportListener>();

    /**
     * Duplicates are kept, so a listener added twice is called twice per event; remove drops one
     * occurrence.
     */
    public void addListener(final ReportListener listener) {
        fListeners.add(listener);
    }

    public void removeListener(final ReportListener listener) {
        fListeners.remove(listener);
    }

    @Override
    public void clientActivated(final DTClientEvent event) {
        for (final ReportListener listener : fListeners) {
            listener.reportActivated();
        }
    }

    @Override
    public void clientDocked(final DTClientEvent event) {
        for (final ReportListener listener : fListeners) {
            listener.reportDocked();
        }
    }

    @Override
    public void clientUndocked(final DTClientEvent event) {
        for (final ReportListener listener : fListeners) {
            listener.reportUndocked();
        }
    }
}

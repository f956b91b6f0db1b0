/*
 * Sends each expand or collapse on to every Expandable registered through addListener. A flag
 * drops any expand or collapse that arrives while one is already being passed on, so a delegate
 * that calls back into this object cannot recurse.
 */
package com.mathworks.comparisons.gui.hierarchical.expansion;

import com.mathworks.comparisons.difference.Difference;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections15.Closure;

/**
 * Expands and collapses the delegate objects when this object is expanded or collapsed.
 */
public class AggregatingExpandable<T extends Difference<?>> implements ListenableExpandable<T> {

    /**
     * A copy-on-write list lets listeners be added or removed during the loop; each loop walks the
     * snapshot taken when it began.
     */
    private final Collection<Expandable<T>> fExpandables = new CopyOnWriteArrayList<Expandable<T>>();

    private final AtomicBoolean fExpansionChangeInProgress = new AtomicBoolean(false);

    @Override
    public void expand(final T event) {
        actOnComponents(new Closure<Expandable<T>>() {
            @Override
            public void execute(Expandable<T> pane) {
                pane.expand(event);
            }
        });
    }

    @Override
    public void collapse(final T event) {
        actOnComponents(new Closure<Expandable<T>>() {
            @Override
            public void execute(Expandable<T> pane) {
                pane.collapse(event);
            }
        });
    }

    private void actOnComponents(Closure<Expandable<T>> action) {
        // getAndSet tests and sets the flag in one atomic step; if it was already set, the call is
        // dropped, not queued.
        if (fExpansionChangeInProgress.getAndSet(true)) {
            return;
        }
        try {
            for (Expandable<T> comp : fExpandables) {
                action.execute(comp);
            }
        } finally {
            // Clearing in finally means a delegate that throws cannot leave the flag set and block
            // all later calls.
            fExpansionChangeInProgress.set(false);
        }
    }


    @Override
    public void addListener(Expandable<T> listener) {
        fExpandables.add(listener);
    }

    @Override
    public void removeListener(Expandable<T> listener) {
        fExpandables.remove(listener);
    }
}

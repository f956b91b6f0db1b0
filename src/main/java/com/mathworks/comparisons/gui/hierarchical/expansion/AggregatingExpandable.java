/*
 * Forwards each expand or collapse request to every registered Expandable, in the order they were
 * added. A flag drops any request that arrives while a forward is already running, so a listener
 * that calls back into this object does not recurse. Listeners are added and removed directly on
 * the delegate list.
 */
package com.mathworks.comparisons.gui.hierarchical.expansion;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections15.Closure;

public class AggregatingExpandable<T> implements ListenableExpandable<T> {
    private final Collection<Expandable<T>> fExpandables;
    private final AtomicBoolean fExpansionChangeInProgress;
    
    public AggregatingExpandable() {
        // Copy-on-write means the loop in actOnComponents walks a snapshot. A listener added or
        // removed during a loop therefore causes no ConcurrentModificationException and only
        // affects later calls.
        fExpandables = new CopyOnWriteArrayList<Expandable<T>>();
        fExpansionChangeInProgress = new AtomicBoolean(false);
    }
    
    @Override
    public void expand(final T toExpand) {
        actOnComponents(new Closure<Expandable<T>>() {
            @Override public void execute(Expandable<T> component) {
                component.expand(toExpand);
            }
        });
    }

    @Override
    public void collapse(final T toCollapse) {
        actOnComponents(new Closure<Expandable<T>>() {
            @Override public void execute(Expandable<T> component) {
                component.collapse(toCollapse);
            }
        });
    }

    private void actOnComponents(Closure<Expandable<T>> closure) {
        // getAndSet returns the previous value. If it was already true, a forward is in progress,
        // nested or on another thread, and this request is dropped, not queued.
        if (fExpansionChangeInProgress.getAndSet(true)) {
            return;
        }
        try {
            for (Expandable<T> expandableFromThis : fExpandables) {
                closure.execute(expandableFromThis); 
            }
        } finally {
            // Clearing the flag in finally matters: if a listener throws, the flag would otherwise
            // stay set and every later request would be ignored.
            fExpansionChangeInProgress.set(false);
        }
    }

    public void addListener(Expandable<T> listener) {
        fExpandables.add(listener);
    }

    public void removeListener(Expandable<T> listener) {
        fExpandables.remove(listener);
    }
}

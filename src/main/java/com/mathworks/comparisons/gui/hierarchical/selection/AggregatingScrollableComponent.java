/*
 * Relays each scrollToVisible request to every registered ScrollableComponent in registration
 * order. With none registered, the request is dropped.
 */
package com.mathworks.comparisons.gui.hierarchical.selection;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Enables scroll requests to be relayed to multiple {@link ScrollableComponent}s
 *
 */
public class AggregatingScrollableComponent<T> implements ScrollableComponent<T> {

    /**
     * Copy-on-write means add or remove during a relay leaves the current loop's snapshot intact.
     * A component added twice scrolls twice.
     */
    private final Collection<ScrollableComponent<T>> fScrollableComponents = new CopyOnWriteArrayList<ScrollableComponent<T>>();

    @Override
    public void scrollToVisible(T difference) {
        for (ScrollableComponent scrollableComponent : fScrollableComponents) {
            scrollableComponent.scrollToVisible(difference);
        }
    }

    public void add(ScrollableComponent<T> scrollableComponent) {
        fScrollableComponents.add(scrollableComponent);
    }

    public void remove(ScrollableComponent<T> scrollableComponent) {
        fScrollableComponents.remove(scrollableComponent);
    }
}

package com.mathworks.comparisons.decorator.htmlreport.event;

/**
 * A handler for a specific event type. This is a functional interface whose functional method
 * is handle(Event).
 *
 * @param <E> the type of event handled by this handler.
 */
public interface EventHandler<E extends Event> {
    /**
     * Handle an event.
     *
     * @param event the event.
     */
    void handle(E event);
}

package com.mathworks.comparisons.decorator.htmlreport.event;

/**
 * Event representing browser operating state.
 */
public enum BrowserStatus implements Event {
    /**
     * The browser is in a ready state.
     */
    READY,

    /**
     * The browser is in a faulted state.
     */
    FAULTED
}

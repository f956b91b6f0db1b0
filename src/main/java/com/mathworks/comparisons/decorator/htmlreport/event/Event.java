package com.mathworks.comparisons.decorator.htmlreport.event;

/**
 * A marker interface used to represent events from a browser.
 */
public interface Event {
}

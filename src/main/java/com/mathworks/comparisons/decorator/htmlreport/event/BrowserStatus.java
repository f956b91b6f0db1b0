/*
 * Event constants that report browser status as READY or ERROR.
 */
package com.mathworks.comparisons.decorator.htmlreport.event;

public enum BrowserStatus implements Event {
    READY,
    ERROR;
}

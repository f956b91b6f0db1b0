/*
 * Holds one script reply: the UUID it answers, and either the result text or the error.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.event.Event;

class ScriptExecuted implements Event {
    public String UUID;
    public String Result;
    public Exception Error;

    ScriptExecuted() { }
}

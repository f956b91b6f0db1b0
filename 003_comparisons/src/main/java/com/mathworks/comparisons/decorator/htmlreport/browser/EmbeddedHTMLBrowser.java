package com.mathworks.comparisons.decorator.htmlreport.browser;

import com.mathworks.comparisons.decorator.htmlreport.event.Event;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.html.HtmlActions;
import com.mathworks.util.Disposable;

import java.awt.Component;

/**
 * This is an interface for the embedded HTML Browser that we use in Diff tool.
 */
public interface EmbeddedHTMLBrowser extends Disposable {
    /**
     * Returns the visual component
     *
     * @return Returns the visual component for this browser
     */
    Component getComponent();

    /**
     * Loads data from the given URL then displays it in the browser's window.
     *
     * @param url the URL to open
     */
    void load(String url);

    /**
     * Runs the given JavaScript string in the current document.
     *
     * @param script The JavaScript string
     * @return A string result of running the script
     */
    String executeScript(String script);

    /**
     * Returns a reference to an object that lets the user run actions in the browser.
     *
     * @return A HtmlActions instance
     */
    HtmlActions getActions();

    /**
     * Subscribe a handler for a specific type of event that can be broadcast from the HTML documents
     * displayed in this browser.
     * @param eventType The class describing the type of event to handle
     * @param eventHandler The handler that will receive the event
     * @param <E> The specific type of event represented by the handler
     */
    <E extends Event> void subscribe(Class<E> eventType, EventHandler<E> eventHandler);
}

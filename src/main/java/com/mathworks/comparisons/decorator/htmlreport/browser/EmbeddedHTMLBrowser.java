package com.mathworks.comparisons.decorator.htmlreport.browser;

import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.decorator.htmlreport.event.Event;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.util.Disposable;

import java.awt.Component;

/**
 * {@code EmbeddedHTMLBrowser} is an abstraction over a GUI component that can render HTML and run 
 * JavaScript.
 * <p>
 * Interactions with the browser may be asynchronous. This means that individual methods in this interface 
 * (e.g., {@link #load}) do not imply that some action has completed. Callback functions to be notified
 * of events are provided by implementing the {@link EventHandler} interface.
 */
public interface EmbeddedHTMLBrowser extends Disposable {
    /**
     * SaveAsHTMLAction uses this component as the parent of its save dialog.
     */
    Component getComponent();
    
    /**
     * Returns without waiting for the page; completion is signalled to handlers subscribed for the
     * matching event.
     */
    void load(final String page);

    /**
     * Asynchronously executes the provided {@code javaScriptExpression}.
     * @return a {@link ListenableFuture} that provides the String result of the {@code javaScriptExpression}
     *         or an {@link Exception} if the script execution fails.
     */
    ListenableFuture<String> executeScript(final String javaScriptExpression);

    /**
     * Supplies the toolbar actions that act on this browser's report.
     */
    HTMLActionManager getActionManager();

    /**
     * Register an {@code EventHandler} for the specified type of {@code Event}.
     */
    <E extends Event> void subscribe(Class<E> event, EventHandler<? super E> handler);

    /**
     * Unregister an {@code EventHandler} for the specified type of {@code Event}.
     */
    <E extends Event> void unsubscribe(Class<E> event, EventHandler<? super E> handler);

    /**
     * Shares its name with close() from Disposable. This call ends the browser for good.
     */
    void close();
}

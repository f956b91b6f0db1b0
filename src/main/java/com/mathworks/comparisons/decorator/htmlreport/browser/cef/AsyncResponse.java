/*
 * Turns the next matching browser event of one type into a one-shot future. A factory subscribes
 * an internal handler to the browser; the first event that passes the filter completes the future,
 * and a failure callback completes it exceptionally. close unsubscribes the handler and cancels
 * the future if it is still pending, so each response should be closed after it is awaited, e.g.
 * with try-with-resources.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.event.BrowserStatus;
import com.mathworks.comparisons.decorator.htmlreport.event.Event;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.util.threading.MoreFutures;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * @see CEFEmbeddedBrowser
 * 
 * @param <E> class of event for which to wait
 */
class AsyncResponse<E extends Event> implements AutoCloseable {
    private final Class<E> fEvent;
    private final SettableFuture<E> fPromise;
    private final EventHandler<E> fHandler;
    private final EmbeddedHTMLBrowser fEmbeddedBrowser;

    private AsyncResponse(Class<E> eventClass, 
            Predicate<? super E> filter, EmbeddedHTMLBrowser embeddedBrowser){
        fEvent = eventClass;
        fPromise = SettableFuture.create();
        // The handler and this object share fPromise; the handler is kept in a field so close can
        // unsubscribe exactly this instance.
        fHandler = new AsyncHandler<>(filter, fPromise);
        fEmbeddedBrowser = embeddedBrowser;
    }

    static AsyncResponse<BrowserStatus> forPageLoadEvent(EmbeddedHTMLBrowser embeddedBrowser) {
        // Any page status, READY or ERROR, completes the future.
        return create(BrowserStatus.class, message -> true, embeddedBrowser);
    }
    
    static AsyncResponse<ScriptExecuted> forScriptExecution(JavaScriptExpression script,
    		CEFEmbeddedBrowser embeddedBrowser) {
        final AtomicInteger counter = embeddedBrowser.getEvaluationCounter();
        // The counter is raised before subscribing and lowered through MoreFutures.after when the
        // future completes, so it tracks script responses still awaited; with two scripts in
        // flight it reads 2.
        counter.getAndIncrement();
        // script::matches lets only the ScriptExecuted event for this expression complete the
        // future, so concurrent scripts do not complete each other's responses.
        AsyncResponse<ScriptExecuted> response = create(ScriptExecuted.class, script::matches, embeddedBrowser);

        MoreFutures.after(response.getFuture(), counter::decrementAndGet);
        return response;
    }
    
    private static <E extends Event> AsyncResponse<E> create(Class<E> eventClass, 
                    Predicate<? super E> filter, EmbeddedHTMLBrowser embeddedBrowser) {
        AsyncResponse<E> response = new AsyncResponse<>(eventClass, filter, embeddedBrowser);
        // The subscription is in place before the response is returned, so a caller that creates
        // the response before running its script cannot miss the event.
        embeddedBrowser.subscribe(eventClass, response.fHandler);
        return response;
    }

    public ListenableFuture<E> getFuture() {
        return fPromise;
    }
    
    @Override
    public void close(){
        fEmbeddedBrowser.unsubscribe(fEvent, fHandler);
        // Cancelling a pending future makes any waiter fail with a CancellationException instead
        // of waiting forever.
        if(!fPromise.isDone()){
            fPromise.cancel(true);
        }
    }
        
    private static class AsyncHandler<E extends Event> implements EventHandler<E> {
        private final Predicate<? super E> fFilter;
        private final SettableFuture<? super E> fPromise;

        private AsyncHandler(Predicate<? super E> filter, SettableFuture<? super E> promise){
            fFilter = filter;
            fPromise = promise;
        }
        
        @Override
        public void onSuccess(E event) {
            // Non-matching events are ignored; once the future is set, later matching events leave
            // it unchanged because SettableFuture.set has no effect on a completed future.
            if(fFilter.test(event)){
                fPromise.set(event);
            }
        }
        
        @Override
        public void onFailure(Throwable e) {
            // Failures are not filtered, so any failure reported for this event type fails this
            // response.
            fPromise.setException(e);
        }
    }
}

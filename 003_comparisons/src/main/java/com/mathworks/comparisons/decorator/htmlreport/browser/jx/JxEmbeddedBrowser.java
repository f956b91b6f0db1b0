/*
 * Adapts a ComparisonHtmlComponent to the EmbeddedHTMLBrowser interface by passing component
 * access, page loading, script execution, actions and disposal to the wrapped component.
 * Subscriptions go through a static table keyed by event class. SelectionChanged, OpenFileRequest
 * and MergeFinished handlers are wrapped in custom-protocol request handlers and registered on the
 * underlying browser. BrowserStatus handlers are attached as page-changed listeners. Any other
 * event type is ignored without error. The table is filled once in a static initializer, shared by
 * every instance, and only read afterwards.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.jx;

import com.mathworks.comparisons.decorator.htmlreport.ComparisonHtmlComponent;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.event.BrowserStatus;
import com.mathworks.comparisons.decorator.htmlreport.event.Event;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.decorator.htmlreport.event.MergeFinished;
import com.mathworks.comparisons.decorator.htmlreport.event.OpenFileRequest;
import com.mathworks.comparisons.decorator.htmlreport.event.SelectionChanged;
import com.mathworks.html.HtmlActions;
import com.mathworks.html.HtmlComponent;
import com.mathworks.html.PageChangedEvent;
import com.mathworks.html.PageChangedListener;
import com.mathworks.html.RequestHandler;
import com.mathworks.mlwidgets.html.HTMLRenderer;
import com.mathworks.mlwidgets.html.HtmlConversionUtils;
import com.mathworks.mlwidgets.html.MJHtmlPanel;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections15.Transformer;

/**
 * Implementation of the EmbeddedHTMLBrowser interface that is backed by a ComparisonHtmlComponent.
 */
public final class JxEmbeddedBrowser implements EmbeddedHTMLBrowser {

    /**
     * Strategy that wires an event handler onto an HtmlComponent in whatever way its event type
     * needs.
     */
    private static interface AttachHtmlComponentListener<E extends Event> {
        void attach(HtmlComponent htmlComponent, EventHandler<E> handler);
    }

    /**
     * The wildcard value type drops the link between a key's event type and its attacher's, so
     * subscribe must cast. Each put below keeps the two types equal. The capacity of 4 matches the
     * four entries.
     */
    private static final Map<Class<? extends Event>, AttachHtmlComponentListener<? extends Event>> EVENT_HANDLER_TRANSFORMATIONS = new HashMap<Class<? extends Event>, AttachHtmlComponentListener<? extends Event>>(4);
    static {
        // Each request-based entry supplies a Transformer that acts as a factory, building a fresh
        // RequestHandler around every handler that subscribes.
        EVENT_HANDLER_TRANSFORMATIONS.put(SelectionChanged.class, new RequestHandlerSubscriber<SelectionChanged>(
                new Transformer<EventHandler<SelectionChanged>, RequestHandler>() {
                    @Override
                    public RequestHandler transform(EventHandler<SelectionChanged> handler) {
                        return new SelectionProtocolRequestHandler(handler);
                    }
                }));
        EVENT_HANDLER_TRANSFORMATIONS.put(OpenFileRequest.class, new RequestHandlerSubscriber<OpenFileRequest>(
                new Transformer<EventHandler<OpenFileRequest>, RequestHandler>() {
                    @Override
                    public RequestHandler transform(EventHandler<OpenFileRequest> handler) {
                        return new OpenFileProtocolRequestHandler(handler);
                    }
                }));
        EVENT_HANDLER_TRANSFORMATIONS.put(MergeFinished.class, new RequestHandlerSubscriber<MergeFinished>(
                new Transformer<EventHandler<MergeFinished>, RequestHandler>() {
                    @Override
                    public RequestHandler transform(EventHandler<MergeFinished> handler) {
                        return new MergeActionNotificationProtocolRequestHandler(handler);
                    }
                }));
        // BrowserStatus is the one event fed by page changes rather than by custom-protocol
        // requests.
        EVENT_HANDLER_TRANSFORMATIONS.put(BrowserStatus.class, new AttachHtmlComponentListener<BrowserStatus>() {
            public void attach(HtmlComponent htmlComponent, EventHandler<BrowserStatus> handler) {
                htmlComponent.addPageChangedListener(new DelegatingPageChangedListener(handler));
            }
        });
    }

    /**
     * Created by the constructor and released by dispose; every other method delegates to it.
     */
    private final ComparisonHtmlComponent fHtmlComponent;

    public JxEmbeddedBrowser() {
        fHtmlComponent = new ComparisonHtmlComponent();
    }

    @Override
    public Component getComponent() {
        return fHtmlComponent.getComponent();
    }

    @Override
    public void load(String htmlPage) {
        // The string is passed on as the component's current location.
        fHtmlComponent.setCurrentLocation(htmlPage);
    }

    @Override
    public String executeScript(String script) {
        return fHtmlComponent.executeScriptWithReturn(script);
    }

    @Override
    public HtmlActions getActions() {
        return fHtmlComponent.getActions();
    }

    @Override
    public <E extends Event> void subscribe(Class<E> eventType, EventHandler<E> eventHandler) {
        // The cast matches the static table, where every class key is paired with an attacher of
        // that same event type.
        @SuppressWarnings("unchecked")
        final AttachHtmlComponentListener<E> attacher = (AttachHtmlComponentListener<E>) EVENT_HANDLER_TRANSFORMATIONS.get(eventType);
        // Unknown event types return quietly, so the handler is never called rather than an error
        // being raised.
        if (null == attacher) {
            return;
        }
        // Each call attaches a new, separate listener, so subscribing the same handler twice
        // registers it twice.
        attacher.attach(fHtmlComponent.getHtmlComponent(), eventHandler);
    }

    /**
     * Exposes the wrapped component directly to callers outside the EmbeddedHTMLBrowser interface.
     */
    public ComparisonHtmlComponent getHtmlComponent() {
        return fHtmlComponent;
    }

    @Override
    public void dispose() {
        fHtmlComponent.dispose();
    }

    /**
     * Builds one request handler per attach call and registers it on the concrete browser object
     * that the visitor resolves.
     */
    private static class RequestHandlerSubscriber<E extends Event> implements AttachHtmlComponentListener<E> {
        private final Transformer<EventHandler<E>, RequestHandler> fRequestHandlerFactory;

        private RequestHandlerSubscriber(Transformer<EventHandler<E>, RequestHandler> requestHandlerFactory) {
            fRequestHandlerFactory = requestHandlerFactory;
        }

        @Override
        public void attach(final HtmlComponent htmlComponent, final EventHandler<E> eventHandler) {
            // The handler is created before visiting so that the single instance is the one
            // registered, whichever visit callback runs.
            final RequestHandler handler = fRequestHandlerFactory.transform(eventHandler);
            // The visitor has one callback for MJHtmlPanel and one for HTMLRenderer, and each
            // registers the same handler through its own addRequestHandler.
            HtmlConversionUtils.visitBrowser(htmlComponent, new HtmlConversionUtils.BrowserVisitor() {
                @Override
                public void visitMJHtmlPanel(MJHtmlPanel panel) {
                    panel.addRequestHandler(handler);
                }

                @Override
                public void visitHTMLRenderer(HTMLRenderer renderer) {
                    renderer.addRequestHandler(handler);
                }
            });
        }
    }

    /**
     * Every page change is reported as READY; this listener never sends FAULTED.
     */
    private static class DelegatingPageChangedListener implements PageChangedListener {
        private final EventHandler<BrowserStatus> fDelegateAction;

        private DelegatingPageChangedListener(EventHandler<BrowserStatus> delegateAction) {
            fDelegateAction = delegateAction;
        }

        @Override
        public void pageChanged(PageChangedEvent e) {
            // The contents of the PageChangedEvent are ignored; only the fact that the page
            // changed is passed on.
            fDelegateAction.handle(BrowserStatus.READY);
        }
    }
}

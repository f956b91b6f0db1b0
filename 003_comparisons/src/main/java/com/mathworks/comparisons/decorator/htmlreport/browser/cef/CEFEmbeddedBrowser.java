/*
 * Shows the diff report in a lightweight browser and turns message service traffic on per-report
 * channels into typed events. A static table maps each of four event classes to a factory that
 * builds the matching subscriber for a channel prefix. subscribe looks up that factory, registers
 * the new subscriber with the message service and records how to unsubscribe it, keyed by handler.
 * The report id given at construction keeps the channels of reports shown at the same time apart.
 * dispose releases the browser and then undoes each recorded subscription.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.event.BrowserStatus;
import com.mathworks.comparisons.decorator.htmlreport.event.Event;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.decorator.htmlreport.event.MergeFinished;
import com.mathworks.comparisons.decorator.htmlreport.event.OpenFileRequest;
import com.mathworks.comparisons.decorator.htmlreport.event.SelectionChanged;
import com.mathworks.comparisons.util.ContainerUtils;
import com.mathworks.html.BrowserCreationException;
import com.mathworks.html.HtmlActions;
import com.mathworks.html.LightweightBrowser;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.mlwidgets.html.LightweightBrowserBuilder;
import com.mathworks.util.Disposable;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

/**
 * An implementation of {@link EmbeddedHTMLBrowser} that is using the Chromium Embedded Framework to display the diff report.
 * @see com.mathworks.comparisons.decorator.htmlreport.browser.HTMLBrowserUtils for factory methods to construct {@link CEFEmbeddedBrowser} instances.
 */
public final class CEFEmbeddedBrowser implements EmbeddedHTMLBrowser {
    /**
     * Keys are event classes, and each value builds a subscriber for that same class, which is
     * what lets subscribe cast the looked-up factory to the caller's event type. The initial
     * capacity matches the four entries added in the static block below.
     */
    private static final Map<Class<? extends Event>, SubscriptionFactory<? extends Event>> EVENT_HANDLER_TRANSFORMERS = new HashMap<Class<? extends Event>, SubscriptionFactory<? extends Event>>(4);
    private static final String CHANNEL_PREFIX_FORMAT = "/comparisons/{0}/";

    static {
        EVENT_HANDLER_TRANSFORMERS.put(SelectionChanged.class, new SubscriptionFactory<SelectionChanged>() {
            @Override
            public MessageServiceSubscriber create(final String channelPrefix, final EventHandler<SelectionChanged> eventHandler) {
                return new SelectionChangedSubscriber(channelPrefix,eventHandler);
            }
        });
        EVENT_HANDLER_TRANSFORMERS.put(OpenFileRequest.class, new SubscriptionFactory<OpenFileRequest>() {
            @Override
            public MessageServiceSubscriber create(final String channelPrefix, final EventHandler<OpenFileRequest> eventHandler) {
                return new OpenFileRequestSubscriber(channelPrefix, eventHandler);
            }
        });
        EVENT_HANDLER_TRANSFORMERS.put(MergeFinished.class, new SubscriptionFactory<MergeFinished>() {
            @Override
            public MessageServiceSubscriber create(final String channelPrefix, final EventHandler<MergeFinished> eventHandler) {
                return new MergeFinishedSubscriber(channelPrefix, eventHandler);
            }
        });
        EVENT_HANDLER_TRANSFORMERS.put(BrowserStatus.class, new SubscriptionFactory<BrowserStatus>() {
            @Override
            public MessageServiceSubscriber create(final String channelPrefix, final EventHandler<BrowserStatus> eventHandler) {
                return new BrowserStatusSubscriber(channelPrefix, eventHandler);
            }
        });
    }

    /**
     * Shared by every subscriber this browser creates, so each channel is this prefix plus the
     * subscriber's event name, for example /comparisons/5/status.
     */
    private final String fChannelPrefix;
    private final LightweightBrowser fLightweightBrowser;
    /**
     * Maps each subscribed handler to an action that unsubscribes it from the message service; a
     * handler subscribed again replaces its earlier entry.
     */
    private final Map<EventHandler<?>, Disposable> fEventHandlers;
    private final MessageService fMessageService;

    /**
     * Construct a {@link CEFEmbeddedBrowser} with the given report id.
     * @param reportId Help segregate the channels where messages are posted from multiple concurrent reports being shown simultaneously.
     */
    public CEFEmbeddedBrowser(final int reportId) {
        try {
            // With reportId 5 this gives "/comparisons/5/". The id is passed as a string, so
            // MessageFormat applies no locale number formatting and 1000 gives "/comparisons/1000/".
            fChannelPrefix = MessageFormat.format(CHANNEL_PREFIX_FORMAT, String.valueOf(reportId));
            fLightweightBrowser = LightweightBrowserBuilder.buildDefaultBrowser();
            fEventHandlers = ContainerUtils.createThreadSafeHashMap(4, ContainerUtils.Concurrency.LOW);
            fMessageService = MessageServiceFactory.getMessageService();
        } catch (final BrowserCreationException bce) {
            // Browser creation failure is rethrown unchecked, so HTMLBrowserUtils.createBrowser
            // and other callers need not declare it and no half-built instance is returned.
            throw new IllegalStateException(bce);
        }
    }

    @Override
    public Component getComponent() {
        return fLightweightBrowser.getComponent();
    }

    @Override
    public void load(final String url) {
        fLightweightBrowser.load(url);
    }

    @Override
    public String executeScript(final String script) {
        fLightweightBrowser.executeScript(script);
        return "";
    }

    @Override
    public HtmlActions getActions() {
        throw new NotImplementedException();
    }

    @Override
    public <E extends Event> void subscribe(final Class<E> eventType, final EventHandler<E> eventHandler) {
        // Event types with no factory in the table are ignored: no subscription is made and
        // nothing is recorded, so dispose has nothing to undo for them.
        if (!EVENT_HANDLER_TRANSFORMERS.containsKey(eventType)) {
            return; // Unregistered event!
        }

        // The cast matches because each table key was stored with a factory for that same event
        // type; the subscriber then derives its own channel from the prefix.
        final MessageServiceSubscriber subscriber = ((SubscriptionFactory<E>) EVENT_HANDLER_TRANSFORMERS.get(eventType)).create(fChannelPrefix, eventHandler);
        final String channel = subscriber.getMessageChannel();

        fMessageService.subscribe(channel, subscriber);

        // The channel and subscriber are captured here so dispose unsubscribes exactly what was
        // registered by this call.
        fEventHandlers.put(eventHandler, new Disposable() {
            @Override
            public void dispose() {
                fMessageService.unsubscribe(channel, subscriber);
            }
        });
    }

    @Override
    public void dispose() {
        // The browser is released first, then each recorded subscription is undone.
        fLightweightBrowser.dispose();

        for (final Disposable disposable : fEventHandlers.values()) {
            disposable.dispose();
        }

        // Once cleared, a second dispose call finds no subscriptions left to undo.
        fEventHandlers.clear();
    }

    /**
     * Linking an event handler to the message service subscriber infrastructure
     */
    private interface SubscriptionFactory<E extends Event> {
        /**
         * Implemented once per event type in the static block; the channel prefix is supplied by
         * the browser instance.
         */
        MessageServiceSubscriber create(final String channelPrefix, final EventHandler<E> eventHandler);
    }
}

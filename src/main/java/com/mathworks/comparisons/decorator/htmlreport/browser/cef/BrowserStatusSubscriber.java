package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.event.BrowserStatus;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.messageservice.Message;

import java.util.Map;
import java.util.logging.Level;

/**
 * A message service subscriber that translates messages with Channel = [my_prefix] + "status" and Data = Map<String, Object>
 * that contains a "Result" key that represents the status of the browser. Only {@code "ready"} is reported as ready;
 * anything else is reported as faulted.
 */
public class BrowserStatusSubscriber implements MessageServiceSubscriber {
    private static final String EVENT_NAME = "status";

    private final String fChannel;
    private final EventHandler<BrowserStatus> fBrowserStatusHandler;

    public BrowserStatusSubscriber(final String channelPrefix, final EventHandler<BrowserStatus> browserStatusHandler) {
        // With prefix "/comparisons/0/" the channel is "/comparisons/0/status".
        this.fChannel = channelPrefix + EVENT_NAME;
        this.fBrowserStatusHandler = browserStatusHandler;
    }

    @Override
    public void handle(final Message message) {
        try {
            // Data that is not a Map comes back empty, which falls through to ERROR.
            final Map<String, Object> data = MessageUtils.extract(message);
            if (data.containsKey("Result") && "ready".equals(data.get("Result"))) {
                fBrowserStatusHandler.onSuccess(BrowserStatus.READY);
                return; // early exit
            }
        } catch (final ClassCastException e) {
            SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
        }

        // Reached for any result other than "ready", including a missing key.
        fBrowserStatusHandler.onSuccess(BrowserStatus.ERROR);
    }

    @Override
    public String getMessageChannel() {
        return fChannel;
    }
}

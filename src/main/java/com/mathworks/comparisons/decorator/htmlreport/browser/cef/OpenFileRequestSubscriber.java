/*
 * Turns messages on the prefix plus openfile channel into OpenFileRequest events, each carrying a
 * side and a line number, for a single handler. The values come from the message's data map
 * obtained through MessageUtils.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.decorator.htmlreport.event.OpenFileRequest;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.util.Side;
import com.mathworks.messageservice.Message;

import java.util.Map;
import java.util.logging.Level;

public class OpenFileRequestSubscriber implements MessageServiceSubscriber {
    private static final String EVENT_NAME = "openfile";

    private static final String SIDE_KEY = "Side";
    private static final String LINE_KEY = "Line";

    private final String fChannel;
    private final EventHandler<OpenFileRequest> fRequestHandler;

    public OpenFileRequestSubscriber(final String channelPrefix, final EventHandler<OpenFileRequest> requestHandler) {
        this.fChannel = channelPrefix + EVENT_NAME;
        this.fRequestHandler = requestHandler;
    }

    @Override
    public void handle(final Message message) {
        try {
            final Map<String, Object> map = MessageUtils.extract(message);
            // Only the exact string Left selects the left side; Right, any other value or a
            // missing key all give RIGHT. A Line value that is not an Integer throws
            // ClassCastException, which is logged and no request is sent, while a missing Line
            // passes null.
            final OpenFileRequest request = new OpenFileRequest(
                    "Left".equals(map.get(SIDE_KEY)) ? Side.LEFT : Side.RIGHT,
                    (Integer) map.get(LINE_KEY));

            fRequestHandler.onSuccess(request);
        } catch (final ClassCastException e) {
            SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
        }
    }

    @Override
    public String getMessageChannel() {
        return fChannel;
    }
}

/*
 * Turns messages on the prefix plus selectionchanged channel into SelectionChanged events for a
 * single handler. Each event is built from the message's data map obtained through MessageUtils.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.decorator.htmlreport.event.SelectionChanged;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.messageservice.Message;

import java.util.Map;
import java.util.logging.Level;

public class SelectionChangedSubscriber implements MessageServiceSubscriber {
    private static final String EVENT_NAME = "selectionchanged";

    private static final String CURRENT_SELECTION_KEY = "CurrentSelection";
    private static final String MERGED_KEY = "Merged";

    private final String fChannel;
    private final EventHandler<SelectionChanged> fSelectionChangedEventHandler;

    public SelectionChangedSubscriber(final String channelPrefix, final EventHandler<SelectionChanged> eventHandler) {
        this.fChannel = channelPrefix + EVENT_NAME;
        this.fSelectionChangedEventHandler = eventHandler;
    }

    @Override
    public void handle(final Message message) {
        try {
            final Map<String, Object> map = MessageUtils.extract(message);
            // A selection counts as present unless CurrentSelection is the string null. A missing
            // key gives a null reference, which differs from that string, so it also counts as
            // present. Merged must be a Boolean or absent; any other type throws
            // ClassCastException, which is logged, and the handler is not called.
            final SelectionChanged event = new SelectionChanged(!"null".equals(map.get(CURRENT_SELECTION_KEY)), (Boolean) map.get(MERGED_KEY));
            fSelectionChangedEventHandler.onSuccess(event);

        } catch (final ClassCastException e) {
            SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
        }
    }

    @Override
    public String getMessageChannel() {
        return fChannel;
    }
}

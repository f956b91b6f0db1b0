/*
 * Maps a browser status message to a BrowserStatus by reading its "Status" entry, accepting only
 * the values "ready" and "error".
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.decorator.htmlreport.browser.message.MessageUtils;
import com.mathworks.comparisons.decorator.htmlreport.event.BrowserStatus;
import com.mathworks.comparisons.util.conversions.Convert;
import com.mathworks.messageservice.Message;

import java.util.Map;
import java.util.function.Function;

public final class BrowserStatusTranslator implements Function<Message, BrowserStatus> {

    private static final String STATUS_KEY = "Status";
    
    private final Map<String, BrowserStatus> fExpectedValues;
    
    public BrowserStatusTranslator() {
        fExpectedValues = ImmutableMap.of("ready", BrowserStatus.READY, "error", BrowserStatus.ERROR);
    }
    
    @Override
    public BrowserStatus apply(Message message) {
        Map<String, Object> data = MessageUtils.extract(message);
        if (!data.containsKey(STATUS_KEY)) {
            // A message with no status entry counts as an error result rather than an exception.
            return BrowserStatus.ERROR;
        }

        String status = Convert.toString(data.get(STATUS_KEY));
        if (!fExpectedValues.containsKey(status)) {
            // Any other value, e.g. "loading", is rejected with an exception that names the value
            // received.
            throw new RuntimeException("Received illegal response from browser: " + status);
        }
        
        return fExpectedValues.get(status);
    }
}

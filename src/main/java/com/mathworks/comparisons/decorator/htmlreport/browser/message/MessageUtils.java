/*
 * Returns a message's data as a string-keyed map when the payload is a Map, and an empty map
 * otherwise.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.message;

import com.mathworks.messageservice.Message;

import java.util.Collections;
import java.util.Map;

public class MessageUtils {
    private MessageUtils() {
    }

    public static Map<String, Object> extract(final Message message) {
        final Object data = message.getData();
        if (data instanceof Map<?, ?>) {
            @SuppressWarnings("unchecked") Map<String, Object> cast = (Map<String, Object>) data;
            return cast;
        }
        else {
            // Null data also lands here, and the returned empty map rejects writes.
            return Collections.emptyMap();
        }
    }
}

/*
 * Reads a message's data as a string-keyed map for the subscribers in this package.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.messageservice.Message;

import java.util.Collections;
import java.util.Map;

class MessageUtils {

    private MessageUtils() {
    }

    /**
     * Returns the data object itself when it is a Map, with keys and values unchecked; null or any
     * other data yields an empty immutable map.
     */
    public static Map<String, Object> extract(final Message message) {
        final Object data = message.getData();
        if (data instanceof Map) {
            return (Map<String, Object>) data;
        }

        return Collections.emptyMap();
    }
}

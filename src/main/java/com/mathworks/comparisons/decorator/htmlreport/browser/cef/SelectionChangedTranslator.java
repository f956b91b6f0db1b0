/*
 * Turns a selection-changed message into a SelectionChanged event built from two entries of the
 * message's content map.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.browser.message.MessageUtils;
import com.mathworks.comparisons.decorator.htmlreport.event.SelectionChanged;
import com.mathworks.comparisons.util.conversions.Convert;
import com.mathworks.messageservice.Message;

import java.util.Map;
import java.util.function.Function;

/**
 * <p> This class translates messages received from the report into an instance
 * of the {@link SelectionChanged} class.
 */
public class SelectionChangedTranslator implements Function<Message, SelectionChanged> {
    private static final String CURRENT_SELECTION_KEY = "CurrentSelection";
    private static final String MERGED_KEY = "Merged";

    @Override
    public SelectionChanged apply(final Message message) {
        final Map messageData = MessageUtils.extract(message);
        // The first flag is false only when CurrentSelection is the string null; a missing key
        // yields null, which differs from that string, so it gives true.
        return new SelectionChanged(!"null".equals(messageData.get(CURRENT_SELECTION_KEY)),
                Convert.toBoolean(messageData.get(MERGED_KEY)));
    }
}

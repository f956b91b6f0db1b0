/*
 * Turns an open-file message from the report into an OpenFileRequest holding a side and a line
 * number read from the message's content map.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.browser.message.MessageUtils;
import com.mathworks.comparisons.decorator.htmlreport.event.OpenFileRequest;
import com.mathworks.comparisons.util.Side;
import com.mathworks.comparisons.util.conversions.Convert;
import com.mathworks.messageservice.Message;

import java.util.Map;
import java.util.function.Function;

/**
 * <p> This class translates messages received from the report into an instance
 * of the {@link OpenFileRequest} class.
 */
public class OpenFileRequestTranslator implements Function<Message, OpenFileRequest> {

    private static final String SIDE_KEY = "Side";
    private static final String LINE_KEY = "Line";

    @Override
    public OpenFileRequest apply(final Message message) {
        final Map content = MessageUtils.extract(message);
        // Only the exact text Left selects the left side; any other value, including a missing
        // key, gives Side.RIGHT.
        final Side side = "Left".equals(content.get(SIDE_KEY)) ? Side.LEFT : Side.RIGHT;
        return new OpenFileRequest(side, Convert.toInteger(content.get(LINE_KEY)));
    }
}

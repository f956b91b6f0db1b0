/*
 * Pairs a message service subscriber with the channel it listens on.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.messageservice.Subscriber;

public interface MessageServiceSubscriber extends Subscriber {
    String getMessageChannel();
}

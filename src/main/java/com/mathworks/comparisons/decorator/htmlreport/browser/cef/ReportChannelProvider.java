/*
 * Names the message channels of one report. Each instance takes the next number from a
 * process-wide counter starting at 0, and getChannel builds /comparisons/id/name/direction, with 0
 * for SEND and 1 for RECEIVE.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.util.Preconditions;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReportChannelProvider {
    public static final String SEND = "Send";
    public static final String RECEIVE = "Receive";

    private static final String CHANNEL_FORMAT = "/comparisons/{0}/{1}/{2}";
    private static final Map<String, Integer> SEND_RECEIVE_CHANNEL = ImmutableMap.of(SEND, 0, RECEIVE, 1);
    /**
     * Shared by all instances, so two reports in one process get different IDs until the int
     * wraps.
     */
    private static final AtomicInteger REPORT_COUNTER = new AtomicInteger(0);
    private final int fReportID;


    public ReportChannelProvider() {
        fReportID = REPORT_COUNTER.getAndIncrement();
    }

    public int getReportID() {
        return fReportID;
    }

    public String getChannel(final String name, final String sendReceive) {
        Preconditions.checkNotNull("name", name);
        Preconditions.checkNotNull("sendReceive", sendReceive);

        // Keys match exactly, so a direction such as send in lower case is rejected.
        if (!SEND_RECEIVE_CHANNEL.containsKey(sendReceive)) {
            throw new IllegalArgumentException("Unknown IO channel: " + sendReceive);
        }
        return formatChannel(name, SEND_RECEIVE_CHANNEL.get(sendReceive));
    }

    private String formatChannel(final String eventName, final int sendReceive) {
        // The id is passed as text, as the page's address carries it: MessageFormat would give a
        // number the locale's grouping ("1,234").
        return MessageFormat.format(CHANNEL_FORMAT, String.valueOf(fReportID), eventName, sendReceive);
    }
}

package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReportChannelProviderTest {

    /**
     * The page builds its channels from the id in its address, so a report's channel must name the
     * id as plain digits, also from the thousandth report on.
     */
    @Test
    public void channelsNameTheReportIdAsThePageAddressDoes() {
        ReportChannelProvider provider = new ReportChannelProvider();
        while (provider.getReportID() < 1234) {
            provider = new ReportChannelProvider();
        }
        assertEquals("/comparisons/" + provider.getReportID() + "/execute/0",
                provider.getChannel("execute", ReportChannelProvider.SEND));
    }
}

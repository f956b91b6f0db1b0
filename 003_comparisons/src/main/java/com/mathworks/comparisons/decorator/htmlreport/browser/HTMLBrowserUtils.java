package com.mathworks.comparisons.decorator.htmlreport.browser;

import com.mathworks.comparisons.decorator.htmlreport.browser.cef.CEFEmbeddedBrowser;
import com.mathworks.comparisons.decorator.htmlreport.browser.jx.JxEmbeddedBrowser;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Factory for the report browser. The process-wide flag picks the CEF or the Jx implementation;
 * only CEF browsers take a report id.
 */
public class HTMLBrowserUtils {
    public static final String DEFAULT_NAME = "HtmlComponent";

    private static final AtomicBoolean USE_CHROMIUM_EMBEDDED_FRAMEWORK = new AtomicBoolean(false);

    private static final AtomicInteger REPORT_ID = new AtomicInteger(0);

    public static EmbeddedHTMLBrowser createBrowser() {
        if (USE_CHROMIUM_EMBEDDED_FRAMEWORK.get()) {
            // Each CEF browser gets a distinct id, so its message channels do not collide with
            // another open report's. Ids start at 0.
            return new CEFEmbeddedBrowser(REPORT_ID.getAndIncrement());
        }

        return new JxEmbeddedBrowser();
    }

    /**
     * Returns a flag indicating if we're currently using the Chromium Embedded Framework for displaying the report.
     * Returns false if the Jx web browser is being used.
     */
    public static boolean useChromiumEmbeddedFramework() {
        return USE_CHROMIUM_EMBEDDED_FRAMEWORK.get();
    }

    /**
     * Set the value of the flag indicating if we use the Chromium Embedded Framework for displaying the HTML
     * report. Returns the previous value of the flag.
     */
    public static boolean useChromiumEmbeddedFramework(final boolean enable) {
        // Returns the previous value so a caller can restore it after a temporary switch.
        return USE_CHROMIUM_EMBEDDED_FRAMEWORK.getAndSet(enable);
    }
}

package com.mathworks.comparisons.util;

/**
 * Small HTML helpers. The arguments must already be escaped.
 */
public final class HTMLUtils {

    private HTMLUtils() { }

    /**
     * A whole page with the title as heading above the body text.
     */
    public static String wrapInHTML(final String aTitle, final String aBody) {
        return "<html><head><title>" + aTitle + "</title></head><body><h3>" + aTitle + "</h3><p>"
                + aBody + "</p></body></html>";
    }
}

// Stand-in for the host's HTML helpers: the HTML resource strings, a page around a message, and file URLs.
package com.mathworks.mlwidgets.html;

import java.io.File;
import java.util.ResourceBundle;

public final class HTMLUtils {
    public static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.html.resources.RES_HTML");

    private HTMLUtils() {
    }

    /** Both arguments are HTML already (escaped by the caller). */
    public static String wrapInHTML(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    public static String getURLStringFromFile(File file) {
        return file.toURI().toString();
    }
}

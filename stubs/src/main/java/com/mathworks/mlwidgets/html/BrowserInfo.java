// Stand-in for the host's browser description: names the engine behind an HTML component.
package com.mathworks.mlwidgets.html;

import com.mathworks.html.HtmlComponent;
import com.mathworks.html.HtmlComponentWrapper;

public final class BrowserInfo {
    private final String fDescription;

    private BrowserInfo(String description) {
        fDescription = description;
    }

    public static BrowserInfo forHtmlComponent(HtmlComponent component) {
        HtmlComponent inner = component;
        while (inner instanceof HtmlComponentWrapper) {
            inner = ((HtmlComponentWrapper<?>) inner).getWrappedComponent();
        }
        return new BrowserInfo(inner.getClass().getSimpleName() + " (Swing JEditorPane, Java "
                + System.getProperty("java.version") + ")");
    }

    @Override
    public String toString() {
        return fDescription;
    }
}

// Stand-in for the host's HTML component factory: the default component is an MJHtmlPanel.
package com.mathworks.mlwidgets.html;

import com.mathworks.html.HtmlComponent;

public final class HtmlComponentFactory {
    private HtmlComponentFactory() {
    }

    public static HtmlComponent buildHtmlComponent() {
        return new MJHtmlPanel();
    }
}

// Stand-in for the host's lightweight-browser builder: the default browser is an MJHtmlPanel.
package com.mathworks.mlwidgets.html;

import com.mathworks.html.BrowserCreationException;
import com.mathworks.html.LightweightBrowser;

import java.awt.GraphicsEnvironment;

public final class LightweightBrowserBuilder {
    private LightweightBrowserBuilder() {
    }

    /** Fails when there is no display to show a browser on. */
    public static LightweightBrowser buildDefaultBrowser() throws BrowserCreationException {
        if (GraphicsEnvironment.isHeadless()) {
            throw new BrowserCreationException("No display for a browser");
        }
        return new MJHtmlPanel();
    }
}

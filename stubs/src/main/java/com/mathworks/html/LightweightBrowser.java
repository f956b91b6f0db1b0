// Stand-in for the host's lightweight browser: a Swing view that loads pages by URL.
package com.mathworks.html;

import javax.swing.JComponent;

public interface LightweightBrowser {
    JComponent getComponent();

    void load(String url);

    /** Hands a script to the page (see the renderer stand-in for what a page does with it). */
    void executeScript(String script);

    void dispose();
}

// Stand-in for the host's HTML component: a Swing view of a page with its location, actions and page events.
package com.mathworks.html;

import javax.swing.JComponent;

public interface HtmlComponent extends HtmlCallbackProvider {
    JComponent getComponent();

    void setCurrentLocation(String location);

    String getCurrentLocation();

    /** The listener gets the page's selected text (null if none). */
    void getSelectedText(HtmlDataListener<String> listener);

    HtmlActions getActions();

    void addPageChangedListener(PageChangedListener listener);

    void removePageChangedListener(PageChangedListener listener);

    void dispose();
}

// Stand-in for the host's page event: the component and the location it now shows.
package com.mathworks.html;

import java.util.EventObject;

public class PageChangedEvent extends EventObject {
    private final String fLocation;

    public PageChangedEvent(Object source, String location) {
        super(source);
        fLocation = location;
    }

    /** The page's URL, or null for text set directly. */
    public String getLocation() {
        return fLocation;
    }
}

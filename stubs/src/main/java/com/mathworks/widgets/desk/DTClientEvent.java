// Stand-in for the host's desktop client event: names the client and, for closing, the close attempt's data.
package com.mathworks.widgets.desk;

import java.awt.Component;
import java.util.EventObject;

public class DTClientEvent extends EventObject {
    private final transient Component fClient;
    private final transient Object fData;

    public DTClientEvent(Desktop desktop, Component client, Object data) {
        super(desktop);
        fClient = client;
        fData = data;
    }

    public Component getClient() {
        return fClient;
    }

    /** For a closing event, the token to hand to approveClose or vetoClose; otherwise null. */
    public Object getData() {
        return fData;
    }
}

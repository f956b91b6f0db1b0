// Stand-in for the host's desktop client listener: the life events of one desktop client.
package com.mathworks.widgets.desk;

import java.util.EventListener;

public interface DTClientListener extends EventListener {
    void clientOpened(DTClientEvent event);

    void clientActivated(DTClientEvent event);

    void clientDocked(DTClientEvent event);

    void clientUndocked(DTClientEvent event);

    void clientClosing(DTClientEvent event);

    void clientClosed(DTClientEvent event);
}

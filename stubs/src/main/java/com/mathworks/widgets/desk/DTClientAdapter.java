// Stand-in for the host's desktop client adapter: a DTClientListener that ignores every event.
package com.mathworks.widgets.desk;

public class DTClientAdapter implements DTClientListener {
    @Override
    public void clientOpened(DTClientEvent event) {
    }

    @Override
    public void clientActivated(DTClientEvent event) {
    }

    @Override
    public void clientDocked(DTClientEvent event) {
    }

    @Override
    public void clientUndocked(DTClientEvent event) {
    }

    @Override
    public void clientClosing(DTClientEvent event) {
    }

    @Override
    public void clientClosed(DTClientEvent event) {
    }
}

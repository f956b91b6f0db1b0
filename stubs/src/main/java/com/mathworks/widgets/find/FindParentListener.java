// Stand-in for the host's find-dialog side: what a find client tells the dialog attached to it.
package com.mathworks.widgets.find;

import java.awt.Window;

public interface FindParentListener {
    Window getWindow();

    void closing(FindClientInterface client);

    void focusGained(FindClientInterface client);

    void docked(FindClientInterface client);

    void undocked(FindClientInterface client);
}

// Stand-in for the host's find-bar holder: a view that can show one message bar (the find bar) above its page.
package com.mathworks.html;

import java.awt.Component;

public interface FindPanelGuiHolder {
    void addMessageBar(Component bar);

    void removeMessageBar();
}

// Stand-in for the host's menu item: a plain JMenuItem.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJMenuItem extends JMenuItem {
    public MJMenuItem() {
    }

    public MJMenuItem(Action action) {
        super(action);
    }

    public MJMenuItem(String text) {
        super(text);
    }
}

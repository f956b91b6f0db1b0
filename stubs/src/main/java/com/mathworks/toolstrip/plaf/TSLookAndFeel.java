// Stand-in for the host's toolstrip look and feel: installs the UI defaults the toolstrip row uses.
package com.mathworks.toolstrip.plaf;

import java.awt.Color;

import javax.swing.UIManager;

public final class TSLookAndFeel {
    public static final String BACKGROUND = "Toolstrip.background";

    private TSLookAndFeel() {
    }

    public static synchronized void install() {
        if (UIManager.get(BACKGROUND) == null) {
            Color panel = UIManager.getColor("Panel.background");
            UIManager.put(BACKGROUND, panel == null ? new Color(0xF0F0F0) : panel);
        }
    }
}

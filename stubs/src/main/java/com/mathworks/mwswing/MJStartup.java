// Stand-in for the host's Swing start-up: makes sure the UI defaults the host's widgets read are present.
package com.mathworks.mwswing;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

public final class MJStartup {
    private MJStartup() {
    }

    public static synchronized void init() {
        if (UIManager.getColor("controlLtHighlight") == null) {
            UIManager.put("controlLtHighlight", Color.WHITE);
        }
        if (UIManager.getBorder("List.focusCellHighlightBorder") == null) {
            UIManager.put("List.focusCellHighlightBorder", BorderFactory.createLineBorder(Color.GRAY));
        }
    }
}

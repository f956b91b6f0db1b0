// Stand-in for the host's basic browser actions: the Find action (Ctrl+F) that opens a browser's find bar.
package com.mathworks.mlwidgets.html;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public final class NavigableLightweightBrowserBasicHtmlActions {
    private NavigableLightweightBrowserBasicHtmlActions() {
    }

    public static Action getFindAction(final NavigableLightweightBrowserFindPanelHandler handler) {
        Action find = new AbstractAction("Find...") {
            @Override
            public void actionPerformed(ActionEvent e) {
                handler.showFindPanel();
            }
        };
        find.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
        return find;
    }
}

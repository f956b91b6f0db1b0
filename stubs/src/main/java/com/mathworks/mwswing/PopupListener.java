// Stand-in for the host's popup listener: a mouse listener that shows a popup menu on the platform's popup trigger.
package com.mathworks.mwswing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class PopupListener extends MouseAdapter {
    private final JPopupMenu fMenu;

    public PopupListener(JPopupMenu menu) {
        fMenu = menu;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        show(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        show(e);
    }

    private void show(MouseEvent e) {
        if (e.isPopupTrigger()) {
            fMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}

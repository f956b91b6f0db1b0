// Stand-in for the host's overlay registry: finds the manager of the popup that holds a component.
package com.mathworks.desktop.overlay;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class OverlayManagers {
    private static final Map<JPopupMenu, OverlayManager> MANAGERS = new WeakHashMap<>();

    private OverlayManagers() {
    }

    /** Returns null when the component is not shown in a popup. */
    public static synchronized OverlayManager get(Component component) {
        JPopupMenu popup = component instanceof JPopupMenu ? (JPopupMenu) component
                : (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, component);
        return popup == null ? null : MANAGERS.computeIfAbsent(popup, p -> new OverlayManager());
    }
}

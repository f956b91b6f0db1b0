// Stand-in for the host's utility library: dialog helpers.
package com.mathworks.toolbox.shared.computils.dialogs;

import java.awt.Component;
import java.awt.Window;
import javax.swing.SwingUtilities;

public final class DialogUtils {
    private DialogUtils() {
    }

    /** The window holding the component (the component itself if it is one), or null. */
    public static Window getParentWindow(Component component) {
        if (component == null || component instanceof Window) {
            return (Window) component;
        }
        return SwingUtilities.getWindowAncestor(component);
    }
}

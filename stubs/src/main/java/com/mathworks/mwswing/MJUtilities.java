// Stand-in for the host's Swing utilities: EDT hand-off and the common localised button labels.
package com.mathworks.mwswing;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public final class MJUtilities {
    private static final ResourceBundle RES = ResourceBundle.getBundle("com.mathworks.mwswing.resources.RES_mwswing");

    private MJUtilities() {
    }

    /** Runs at once on the event dispatch thread, otherwise queues the task there. */
    public static void runOnEventDispatchThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /** The text for a key such as "labelOK"; an unknown key is returned as it is. */
    public static String intlString(String key) {
        try {
            return RES.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}

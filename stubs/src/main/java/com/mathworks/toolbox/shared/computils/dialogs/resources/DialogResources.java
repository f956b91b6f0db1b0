// Stand-in for the host's utility library: the dialogs' texts.
package com.mathworks.toolbox.shared.computils.dialogs.resources;

import java.util.ResourceBundle;

public final class DialogResources {
    private static final ResourceBundle BUNDLE =
            ResourceBundle.getBundle("com.mathworks.toolbox.shared.computils.dialogs.resources.RES_dialogs");

    private DialogResources() {
    }

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }
}

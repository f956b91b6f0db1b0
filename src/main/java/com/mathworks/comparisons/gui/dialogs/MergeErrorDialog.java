package com.mathworks.comparisons.gui.dialogs;

import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;

import java.awt.Component;
import java.util.Collections;

/**
 * Tells the user that a merge operation failed.
 */
public class MergeErrorDialog {

    private MergeErrorDialog() {
    }

    /**
     * Shows the message and waits until the user dismisses it; may be called from any thread.
     */
    public static void showDialog(final String message, final Component parent) {
        OptionDialog.show("title.mergeerror", message, HTMLMessageDialog.Type.ERROR,
                Collections.singletonMap("option.ok", Boolean.TRUE), Boolean.TRUE, Boolean.TRUE, parent);
    }
}

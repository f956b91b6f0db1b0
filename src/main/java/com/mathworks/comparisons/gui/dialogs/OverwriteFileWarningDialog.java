package com.mathworks.comparisons.gui.dialogs;

import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;

import java.awt.Component;

/**
 * Asks the user whether to go on when the file to save has changed on disk since it was compared.
 */
public class OverwriteFileWarningDialog {

    public enum Option {
        YES, NO
    }

    private OverwriteFileWarningDialog() {
    }

    /**
     * Shows the message; may be called from any thread. Closing the dialog answers NO.
     */
    public static Option showDialog(final String message, final Component parent) {
        return OptionDialog.show("title.overwrite", message, HTMLMessageDialog.Type.WARNING,
                OptionDialog.options("option.overwrite", Option.YES, "option.cancel", Option.NO), Option.NO, Option.NO, parent);
    }
}

package com.mathworks.comparisons.gui.dialogs;

import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;

import java.awt.Component;

/**
 * Asks the user whether to go on when file changed on disk: reload the report?.
 */
public class FileChangedWarningDialog {

    public enum Option {
        YES, NO
    }

    private FileChangedWarningDialog() {
    }

    /**
     * Shows the message; may be called from any thread. Closing the dialog answers NO.
     */
    public static Option showDialog(final String message, final Component parent) {
        return OptionDialog.show("title.filechanged", message, HTMLMessageDialog.Type.WARNING,
                OptionDialog.options("option.reload", Option.YES, "option.keep", Option.NO), Option.YES, Option.NO, parent);
    }
}

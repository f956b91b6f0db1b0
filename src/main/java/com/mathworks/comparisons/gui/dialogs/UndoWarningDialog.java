package com.mathworks.comparisons.gui.dialogs;

import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;

import java.awt.Component;

/**
 * Asks the user whether to go on when going on loses the merges made in the report.
 */
public class UndoWarningDialog {

    public enum Option {
        YES, NO
    }

    private UndoWarningDialog() {
    }

    /**
     * Shows the message; may be called from any thread. Closing the dialog answers NO.
     */
    public static Option showDialog(final String message, final Component parent) {
        return OptionDialog.show("title.undo", message, HTMLMessageDialog.Type.WARNING,
                OptionDialog.options("option.continue", Option.YES, "option.cancel", Option.NO), Option.YES, Option.NO, parent);
    }
}

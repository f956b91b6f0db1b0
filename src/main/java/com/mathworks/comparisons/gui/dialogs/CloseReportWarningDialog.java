package com.mathworks.comparisons.gui.dialogs;

import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;

import java.awt.Component;
import java.util.Map;

/**
 * Asks the user, when a report with unsaved changes closes, whether to save them first (YES),
 * close without saving (NO) or keep the report open (CANCEL).
 */
public class CloseReportWarningDialog {

    public enum Option {
        YES, NO, CANCEL
    }

    private CloseReportWarningDialog() {
    }

    /**
     * Shows the message; may be called from any thread. Closing the dialog answers CANCEL.
     */
    public static Option showDialog(final String message, final Component parent) {
        final Map<String, Option> options = OptionDialog.options("option.save", Option.YES, "option.dontsave", Option.NO);
        options.put("option.cancel", Option.CANCEL);
        return OptionDialog.show("title.closereport", message, HTMLMessageDialog.Type.WARNING,
                options, Option.YES, Option.CANCEL, parent);
    }
}

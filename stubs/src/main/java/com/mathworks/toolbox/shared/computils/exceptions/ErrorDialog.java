// Stand-in for the host's utility library: an HTML message dialog with an error icon and OK.
package com.mathworks.toolbox.shared.computils.exceptions;

import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;
import com.mathworks.toolbox.shared.computils.dialogs.resources.DialogResources;

import java.awt.Component;
import java.util.Collections;

public class ErrorDialog extends HTMLMessageDialog {
    public ErrorDialog(String message, Component parent) {
        super(DialogResources.getString("error.dialog.title"), message, Type.ERROR.getIcon(),
                Collections.singletonMap(DialogResources.getString("option.ok"), Boolean.TRUE),
                Boolean.TRUE, Boolean.FALSE, parent);
    }
}

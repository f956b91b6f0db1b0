// Stand-in for the host's utility library: an HTML message dialog with an information icon and OK.
package com.mathworks.toolbox.shared.computils.dialogs;

import com.mathworks.toolbox.shared.computils.dialogs.resources.DialogResources;

import java.awt.Component;
import java.util.Collections;

public class InformationDialog extends HTMLMessageDialog {
    public InformationDialog(String title, String message, Component parent) {
        super(title, message, Type.INFORMATION.getIcon(),
                Collections.singletonMap(DialogResources.getString("option.ok"), Boolean.TRUE),
                Boolean.TRUE, Boolean.FALSE, parent);
    }
}

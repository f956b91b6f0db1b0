// Stand-in for the host's utility library: a right-aligned row of OK and Cancel buttons.
package com.mathworks.toolbox.shared.computils.widgets;

import com.mathworks.toolbox.shared.computils.dialogs.resources.DialogResources;

import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class OkCancelPanel {
    private final JPanel fPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    public OkCancelPanel(Runnable onOk, Runnable onCancel) {
        final JButton ok = new JButton(DialogResources.getString("option.ok"));
        ok.setName("OK");
        ok.addActionListener(e -> onOk.run());
        final JButton cancel = new JButton(DialogResources.getString("option.cancel"));
        cancel.setName("Cancel");
        cancel.addActionListener(e -> onCancel.run());
        fPanel.add(ok);
        fPanel.add(cancel);
    }

    public JComponent getComponent() {
        return fPanel;
    }
}

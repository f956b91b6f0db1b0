// Stand-in for the host's toolstrip text field: a JFormattedTextField whose mnemonic key focuses it.
package com.mathworks.toolstrip.components;

import java.awt.event.InputEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;

public class TSFormattedTextField extends JFormattedTextField {
    public TSFormattedTextField() {
    }

    /** Alt plus the mnemonic's first letter moves focus to the field while its window is active. */
    public void setMnemonic(String mnemonic) {
        if (mnemonic == null || mnemonic.isEmpty()) {
            return;
        }
        KeyStroke key = KeyStroke.getKeyStroke(Character.toUpperCase(mnemonic.charAt(0)), InputEvent.ALT_DOWN_MASK);
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "tsMnemonicFocus");
        getActionMap().put("tsMnemonicFocus", new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                requestFocusInWindow();
            }
        });
    }
}

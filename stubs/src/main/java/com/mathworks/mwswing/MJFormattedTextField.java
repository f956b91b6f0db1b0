// Stand-in for the host's formatted text field: a plain JFormattedTextField.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJFormattedTextField extends JFormattedTextField {
    public MJFormattedTextField() {
    }

    public MJFormattedTextField(JFormattedTextField.AbstractFormatter formatter) {
        super(formatter);
    }
}

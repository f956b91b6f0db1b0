// Stand-in for the host's check box: a plain JCheckBox.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJCheckBox extends JCheckBox {
    public MJCheckBox() {
    }

    public MJCheckBox(String text) {
        super(text);
    }
}

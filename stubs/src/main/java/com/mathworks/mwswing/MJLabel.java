// Stand-in for the host's label: a plain JLabel.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJLabel extends JLabel {
    public MJLabel() {
    }

    public MJLabel(String text) {
        super(text);
    }

    public MJLabel(Icon icon) {
        super(icon);
    }
}

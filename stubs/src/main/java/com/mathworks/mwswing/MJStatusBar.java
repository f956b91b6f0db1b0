// Stand-in for the host's status bar: a plain JPanel.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJStatusBar extends JPanel {
    public MJStatusBar() {
        super(new java.awt.BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }
}

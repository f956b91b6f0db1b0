// Stand-in for the host's panel: a plain JPanel.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJPanel extends JPanel {
    public MJPanel() {
    }

    public MJPanel(java.awt.LayoutManager layout) {
        super(layout);
    }
}

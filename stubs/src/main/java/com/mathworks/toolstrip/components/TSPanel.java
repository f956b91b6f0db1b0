// Stand-in for the host's toolstrip panel: a transparent JPanel for toolstrip rows.
package com.mathworks.toolstrip.components;

import javax.swing.JPanel;

public class TSPanel extends JPanel {
    public TSPanel() {
        setOpaque(false);
    }
}

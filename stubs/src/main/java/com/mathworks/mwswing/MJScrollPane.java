// Stand-in for the host's scroll pane: a plain JScrollPane.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJScrollPane extends JScrollPane {
    public MJScrollPane() {
    }

    public MJScrollPane(java.awt.Component view) {
        super(view);
    }

    public MJScrollPane(java.awt.Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
    }
}

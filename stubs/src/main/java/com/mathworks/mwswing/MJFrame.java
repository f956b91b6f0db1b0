// Stand-in for the host's frame: a plain JFrame.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJFrame extends JFrame {
    public MJFrame() {
    }

    public MJFrame(String title) {
        super(title);
    }
}

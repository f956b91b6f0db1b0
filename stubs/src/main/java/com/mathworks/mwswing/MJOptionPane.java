// Stand-in for the host's option pane (its static dialogs): a plain JOptionPane.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJOptionPane extends JOptionPane {
    public MJOptionPane() {
    }
}

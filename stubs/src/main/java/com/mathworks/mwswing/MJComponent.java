// Stand-in for the host's bare component (e.g. a glass pane): a plain JComponent.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJComponent extends JComponent {
    public MJComponent() {
    }
}

// Stand-in for the host's split pane: a plain JSplitPane.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJSplitPane extends JSplitPane {
    public MJSplitPane() {
    }

    public MJSplitPane(int orientation, java.awt.Component left, java.awt.Component right) {
        super(orientation, left, right);
    }
}

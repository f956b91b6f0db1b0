// Stand-in for the host's popup menu: a plain JPopupMenu.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJPopupMenu extends JPopupMenu {
    public MJPopupMenu() {
    }
}

// Stand-in for the host's list: a plain JList.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJList extends JList {
    public MJList() {
    }

    public MJList(ListModel model) {
        super(model);
    }
}

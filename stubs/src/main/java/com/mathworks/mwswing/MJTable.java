// Stand-in for the host's table: a plain JTable.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJTable extends JTable {
    public MJTable() {
    }

    public MJTable(javax.swing.table.TableModel model) {
        super(model);
    }
}

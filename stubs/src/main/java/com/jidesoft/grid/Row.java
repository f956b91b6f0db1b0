// Stand-in for the JIDE grid's row: the cells of one tree-table row and its place in the tree.
package com.jidesoft.grid;

public interface Row {
    Object getValueAt(int column);

    boolean isCellEditable(int column);

    /** The expandable row this row is a child of, or null for a top-level row. */
    Expandable getParent();

    void setParent(Expandable parent);

    /** 0 for a top-level row. */
    int getLevel();
}

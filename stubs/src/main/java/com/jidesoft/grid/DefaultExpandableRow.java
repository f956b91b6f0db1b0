// Stand-in for the JIDE grid's expandable row base: holds parent and expanded state; subclasses give cells and children.
package com.jidesoft.grid;

import java.util.Collections;
import java.util.List;

/** Children come from {@link #getChildren()} on every call (none by default); the model sets their parent. */
public class DefaultExpandableRow implements ExpandableRow {
    private Expandable fParent;
    private boolean fExpanded;

    @Override
    public Object getValueAt(int column) {
        return null;
    }

    @Override
    public boolean isCellEditable(int column) {
        return false;
    }

    @Override
    public Expandable getParent() {
        return fParent;
    }

    @Override
    public void setParent(Expandable parent) {
        fParent = parent;
    }

    @Override
    public int getLevel() {
        return fParent instanceof Row ? ((Row) fParent).getLevel() + 1 : 0;
    }

    @Override
    public boolean isExpanded() {
        return fExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        fExpanded = expanded;
    }

    @Override
    public boolean isExpandable() {
        return hasChildren();
    }

    @Override
    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    @Override
    public int getChildrenCount() {
        return getChildren().size();
    }

    @Override
    public List<?> getChildren() {
        return Collections.emptyList();
    }
}

// Stand-in for the host's desktop group: names a group of clients and holds its desktop and drop handling.
package com.mathworks.widgets.desk;

import java.awt.dnd.DropTargetListener;

public class DTGroupBase implements DTGroupPropertyProvider {
    private String fGroupName;
    private String fTitle;
    private boolean fNeverReopenEmpty;
    private DropTargetListener fDropListener;
    private volatile Desktop fParentDesktop;

    public DTGroupBase() {
    }

    public void setGroupName(String name) {
        fGroupName = name;
    }

    @Override
    public String getGroupName() {
        return fGroupName;
    }

    public void setTitle(String title) {
        fTitle = title;
    }

    @Override
    public String getGroupTitle() {
        return fTitle == null ? fGroupName : fTitle;
    }

    public void setNeverReopenEmpty(boolean neverReopenEmpty) {
        fNeverReopenEmpty = neverReopenEmpty;
    }

    public boolean isNeverReopenEmpty() {
        return fNeverReopenEmpty;
    }

    /** Drops onto the windows of this group's clients go to this listener. */
    public void setDropListener(DropTargetListener listener) {
        fDropListener = listener;
    }

    public DropTargetListener getDropListener() {
        return fDropListener;
    }

    /** The desktop the group was added to, or null. */
    public Desktop getParentDesktop() {
        return fParentDesktop;
    }

    void setParentDesktop(Desktop desktop) {
        fParentDesktop = desktop;
    }
}

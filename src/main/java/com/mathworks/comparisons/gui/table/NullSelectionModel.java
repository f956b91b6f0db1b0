package com.mathworks.comparisons.gui.table;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A list selection model that never holds a selection. Every setter, interval change and listener
 * registration is ignored, and every query reports an empty state, so a table using it shows no
 * selected rows.
 */
public class NullSelectionModel implements ListSelectionModel {
    @Override
    public void setSelectionInterval(final int index0, final int index1) {

    }

    @Override
    public void addSelectionInterval(final int index0, final int index1) {

    }

    @Override
    public void removeSelectionInterval(final int index0, final int index1) {

    }

    @Override
    public int getMinSelectionIndex() {
        // -1 is the value ListSelectionModel uses for "no selection"; the anchor, lead and min
        // getters return it too.
        return -1;
    }

    @Override
    public int getMaxSelectionIndex() {
        return -1;
    }

    @Override
    public boolean isSelectedIndex(final int index) {
        return false;
    }

    @Override
    public int getAnchorSelectionIndex() {
        return -1;
    }

    @Override
    public void setAnchorSelectionIndex(final int anchorIndex) {

    }

    @Override
    public int getLeadSelectionIndex() {
        return -1;
    }

    @Override
    public void setLeadSelectionIndex(final int leadIndex) {

    }

    @Override
    public void clearSelection() {

    }

    @Override
    public boolean isSelectionEmpty() {
        // Always true, matching isSelectedIndex returning false for every index.
        return true;
    }

    @Override
    public void insertIndexInterval(final int index, final int length, final boolean before) {

    }

    @Override
    public void removeIndexInterval(final int index0, final int index1) {

    }

    @Override
    public void setValueIsAdjusting(final boolean isAdjusting) {

    }

    @Override
    public boolean getValueIsAdjusting() {
        return false;
    }

    @Override
    public void setSelectionMode(final int selectionMode) {

    }

    @Override
    public int getSelectionMode() {
        // Reports single selection whatever mode was passed to setSelectionMode, since that setter
        // stores nothing.
        return SINGLE_SELECTION;
    }

    /**
     * The listener is not stored, so no selection event is ever delivered.
     */
    @Override
    public void addListSelectionListener(final ListSelectionListener listener) {

    }

    @Override
    public void removeListSelectionListener(final ListSelectionListener listener) {

    }
}

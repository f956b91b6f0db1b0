package com.mathworks.comparisons.selection;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

/**
 * Lets the user pick an object of one selection data type and puts it in the associated combo box.
 */
public abstract class BrowseAction<T> extends AbstractAction {

    protected JComboBox<?> mAssociatedComboBox;

    public void setAssociatedCombo(final JComboBox<?> aComboBox) {
        mAssociatedComboBox = aComboBox;
    }
}

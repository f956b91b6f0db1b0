/*
 * A browse button tied to one selection combo box, whose register method takes effect only on its
 * first call. That call sets the combo's string conversion class to the data type's applicable
 * type and installs the browse action, icon, size and tooltip. Later calls still check their
 * arguments but change nothing.
 */
package com.mathworks.comparisons.gui.selection;

import com.mathworks.comparisons.selection.BrowseAction;
import com.mathworks.comparisons.selection.SelectionDataType;
import com.mathworks.comparisons.util.CheckNullArgument;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mwswing.MJButton;

import java.awt.Dimension;

import javax.swing.Icon;

public class SourceSelectionPickerButton extends MJButton {
    private final SourceSelectionComboBox fAssociatedComboBox;
    private BrowseAction fCurrentBrowseAction;
    /**
     * Cleared by the first register call, so later registrations are ignored.
     */
    private boolean fFirstRegistration = true;

    /**
     * Browse button for a selection combo box. Only the first registered browse action is used.
     *
     * @param associatedComboBox The {@link com.mathworks.comparisons.gui.selection.SourceSelectionComboBox} which is sharing the state with
     *                           the browse button.
     */
    public SourceSelectionPickerButton(final SourceSelectionComboBox associatedComboBox) {
        fAssociatedComboBox = associatedComboBox;
    }

    /**
     * Type, label and icon must be non-null and are checked on every call, including ignored ones;
     * the browse action may be null.
     */
    public void register(final SelectionDataType aDataType, final String aLabel, final Icon aIcon, final BrowseAction aBrowseAction) {
        CheckNullArgument.check(aDataType, "aDataType");
        CheckNullArgument.check(aLabel, "aLabel");
        CheckNullArgument.check(aIcon, "aIcon");
        final Class aDataTypeClass = aDataType.getApplicableType();
        if (fFirstRegistration) {
            fFirstRegistration = false;
            setupBrowseAction(aDataTypeClass, aLabel, aIcon, aBrowseAction);
        }
    }

    private void setupBrowseAction(final Class<?> applicableType, final String label, final Icon icon, final BrowseAction browseAction) {
        fAssociatedComboBox.setCurrentStringConversionPolicyClass(applicableType);
        setAction(browseAction);
        setIcon(icon);
        // Eight pixels are added each way, so a 16x16 icon gives a 24x24 button.
        setPreferredSize(new Dimension(icon.getIconWidth() + 8, icon.getIconHeight() + 8));
        fCurrentBrowseAction = browseAction;
        // A null action gets the browse-disabled tooltip text instead of the normal browse text,
        // with the label filled in either way.
        if (fCurrentBrowseAction != null) {
            setToolTipText(ResourceManager.format("selectiondialog.browse", label));
        } else {
            setToolTipText(ResourceManager.format("selectiondialog.browsedisabled", label));
        }
    }
}

/*
 * A combo box model that forwards list operations and list listeners to a shared
 * SourceSelectionListModel, while keeping the selected item itself. Strings set as the selection
 * are turned into typed objects by a StringConversionPolicy. That policy comes from the
 * SelectionPoliciesRegister for the class set through setCurrentStringConversionPolicyClass. Every
 * conversion reports its outcome to the SourceSelectionErrorReporter.
 */
package com.mathworks.comparisons.gui.selection;

import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.SelectionPolicies;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;
import com.mathworks.comparisons.selection.StringConversionPolicy;
import com.mathworks.comparisons.util.ResourceManager;

import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Model for the {@link SourceSelectionComboBox}.
 * This forwards all operations to source selection list model except for
 * "selected item" which is specific for combo box.
 */
public class SourceSelectionComboBoxModel implements MutableComboBoxModel {

    /**
     * Holds the converted object, not the typed text. It is kept apart from the list model, so
     * changing the selection never reorders the recent list.
     */
    private Object fCurrentSelection;
    private final SourceSelectionListModel fListModel;
    // Stuff related to the string conversion policy
    private Class<?> fCurrentType;
    /**
     * Stays null until a type class has been set. convert asserts that it is set, so a String
     * selection needs a type first.
     */
    private StringConversionPolicy fCurrentStringConversionPolicy;
    private final SelectionPoliciesRegister fPoliciesRegister;
    private final SourceSelectionErrorReporter fErrorReporter;

    public SourceSelectionComboBoxModel(
        final SelectionPoliciesRegister selectionPoliciesRegister,
        final SourceSelectionListModel sourceSelectionListModel,
        final SourceSelectionErrorReporter errorReporter) {

        fPoliciesRegister = selectionPoliciesRegister;
        fListModel = sourceSelectionListModel;
        fErrorReporter = errorReporter;
    }

    @Override
    public void addElement(final Object obj) {
        fListModel.add(obj);
    }

    @Override
    public void removeElement(final Object obj) {
        fListModel.remove(obj);
    }

    @Override
    public void insertElementAt(final Object obj, final int index) {
        //only inserting at index 0 is supported (Combobox only exposes one element at time)
        if (index == 0) {
            fListModel.add(obj);
        }
    }

    @Override
    public void removeElementAt(final int index) {
        // An index outside the list model's range throws from the underlying list rather than
        // returning null.
        final Object element = fListModel.getElementAt(index);
        if (element != null) {
            this.removeElement(element);
        }
    }

    @Override
    public void setSelectedItem(final Object newItem) {
        // Strings, such as text typed into the editor, are converted. Other objects, such as a
        // decoded drop, are stored unchanged, and a null clears the selection.
        if (newItem != null && (newItem instanceof String)) {
            final Object item = convert((String) newItem);
            fCurrentSelection = item;
        } else {
            fCurrentSelection = newItem;
        }
    }

    @Override
    public Object getSelectedItem() {
        return fCurrentSelection;
    }

    @Override
    public int getSize() {
        return fListModel.getSize();
    }

    @Override
    public Object getElementAt(final int index) {
        return fListModel.getElementAt(index);
    }

    @Override
    public void addListDataListener(final ListDataListener listDataListener) {
        fListModel.addListDataListener(listDataListener);
    }

    @Override
    public void removeListDataListener(final ListDataListener listDataListener) {
        fListModel.removeListDataListener(listDataListener);
    }

    /**
     * Set a new string conversion policy from the class.
     */
    public void setCurrentStringConversionPolicyClass(final Class<?> typeClass) {
        // The same class as before leaves the policy untouched. A null class throws
        // NullPointerException from equals.
        if (typeClass.equals(fCurrentType)) {
            return;
        }
        fCurrentType = typeClass;
        updatePolicy(fCurrentType);
    }

    public Class<?> getCurrentStringConversionPolicyClass() {
        return fCurrentType;
    }

    // String Conversion Policy Section

    private void updatePolicy(final Class<?> typeClass) {
        final SelectionPolicies selectionPolicies = fPoliciesRegister.getPolicies(typeClass);
        if (selectionPolicies != null) {
            fCurrentStringConversionPolicy = selectionPolicies.createStringConversionPolicy();
        } else {
            fCurrentStringConversionPolicy = null;
        }
        // fCurrentType is assigned before this check. So after this throw the unsupported class
        // stays recorded, and a repeat call with it returns early at the equality test.
        if (fCurrentStringConversionPolicy == null) {
            throw new UnsupportedOperationException(ResourceManager.getString("exception.unsupportedtype"));
        }
    }

    private Object convert(final String item) {
        assert fCurrentStringConversionPolicy != null;
        Object convertedItem = null;
        String errorMsg = "";
        try {
            convertedItem = fCurrentStringConversionPolicy.convert(item);
        } catch (InvalidConversionException e) {
            errorMsg = e.getMessage();
        }
        // The reporter is called on every conversion: with the exception message when conversion
        // fails, otherwise with an empty message, which replaces any earlier error text. A failed
        // conversion returns null, so the selection is cleared.
        fErrorReporter.showError(errorMsg);
        return convertedItem;
    }
}

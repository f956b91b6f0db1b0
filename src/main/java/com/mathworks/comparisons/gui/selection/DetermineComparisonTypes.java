package com.mathworks.comparisons.gui.selection;

import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeRegister;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.ComparisonSelection.Index;
import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.SelectionDataType;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;
import com.mathworks.comparisons.util.ComparisonsExecutor;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mwswing.MJComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This class is the owner of logic to the right of comparison type combo box
 * (that is to be selected by the user).
 *
 * actionPerformed() - does the following:
 *      - Verifies if the one of the two selection boxes changed from the last value.
 *        - modifies the current selection
 *        - updates the Combo Box dropdown adding the new selection, typically
 *          this assumes that the user would like to see the value closest to its selection.
 *      - Submits a background task to make sure that comparison types can be
 *        validated and set in the comparison box.
 *      - Reports validation errors through the error reporter.
 *
 */
public class DetermineComparisonTypes implements ActionListener {
    private final ComparisonSelection fCurrentSelection;
    private final ComparisonTypeRegister fComparisonTypeRegister;
    private final SelectionPoliciesRegister fSelectionPoliciesRegister;
    private final MJComboBox fComparisonTypesCombo;
    private final SourceSelectionErrorReporter fErrorReporter;
    /**
     * Slot 0 is the left box and slot 1 the right, matching the ordinals of Index.FIRST and
     * Index.SECOND used to index the array.
     */
    private final SourceSelectionComboBox[] fSelectionComboBoxes = {null, null};
    
    public DetermineComparisonTypes(
        ComparisonSelection currentSelection,
        ComparisonTypeRegister comparisonTypeRegister,
        SelectionPoliciesRegister selectionPoliciesRegister,
        SourceSelectionComboBox selectionLeft,
        SourceSelectionComboBox selectionRight,
        MJComboBox comparisonTypeCombo,
        SourceSelectionErrorReporter errorReporter) {
        fCurrentSelection = currentSelection;
        fComparisonTypeRegister = comparisonTypeRegister;
        fSelectionPoliciesRegister = selectionPoliciesRegister;
        fSelectionComboBoxes[0] = selectionLeft;
        fSelectionComboBoxes[1] = selectionRight;
        fComparisonTypesCombo = comparisonTypeCombo;
        fErrorReporter = errorReporter;
        // The constructor shows any selection the policies have already set in the boxes. It then
        // runs the analysis on the calling thread, and an empty message is also passed to
        // showError.
        String errorMessage = updateStateFromCurrentSelection();
        fErrorReporter.showError(errorMessage);
    }
    
    /**
     * This listener is added to watch for selections on the JComboBox left or right.
     */
    @Override
    public synchronized void actionPerformed(final ActionEvent action) {
        SourceSelectionComboBox selectionCombo = (SourceSelectionComboBox) action.getSource();
        // Any source other than the left box is treated as the right box.
        ComparisonSelection.Index selectionIndex = (selectionCombo.equals(fSelectionComboBoxes[0]) ? Index.FIRST : Index.SECOND);
        
        // This method determines if the selection really changed, because, JComboBox events fire events
        // for events even when selections are unchanged. This code filters out those detected events
        // that did not change the selection.
        if (checkNewSelection(selectionCombo.getSelectedItem(), selectionIndex)) {
            // Clearing the types right away keeps a stale type from being chosen while the
            // background analysis runs. The combo is filled again later on the event thread.
            fComparisonTypesCombo.removeAllItems();

            // Conversion and type lookup run on the ComparisonsExecutor, off the event thread. The
            // error message is passed back through invokeLater because Swing components must be
            // updated on the event thread.
            Runnable analyzeSelectionsAndUpdateUI = new Runnable() {
                @Override
                public void run() {
                    final String errorMessage = analyzeCurrentSelections();
    
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            fErrorReporter.showError(errorMessage);
                        }
                    });
                }
            };
            ComparisonsExecutor.getInstance().submit(analyzeSelectionsAndUpdateUI);
        } else if (!action.getActionCommand().equals("SelectionChanged")) {
            // KeyStrokes that fire back the performedAction, like left/right, enter, etc could cause change in edit display.
            // And, need to autocomplete the typed in text, so don't place back item that was current selection.
            // If the keystroke caused modification to the the currently selected text, then put back the current selection
            // in the list while restoring the current selection to remain as shown.
            putCurrentSelectionAtTop(selectionCombo.getSelectedItem(), selectionIndex.ordinal());
        }
    }

    /**
     * Both boxes are synced before the analysis, because the analysis reads both selections.
     */
    private String updateStateFromCurrentSelection() {
        updateStateFromCurrentSelection(Index.FIRST);
        updateStateFromCurrentSelection(Index.SECOND);
        return analyzeCurrentSelections();
    }
    
    private void updateStateFromCurrentSelection(final Index selectionIndex) {
        // If state is already populated by policies, update its selection comboboxes to reflect the state.
        // This is when the dialog opens up, the state could change will be updated on the event handler actionPerformed()

        if (fCurrentSelection.hasSelection(selectionIndex)) {
            Object currentSelection = fCurrentSelection.getSelection(selectionIndex);
            fSelectionComboBoxes[selectionIndex.ordinal()].setSelectedItem(currentSelection);
            updateComboBox(currentSelection, selectionIndex.ordinal());
        }
    }
    
    /**
     * Returns a non-empty message when not able to get dropdown of types.
     * Validates the selections and reports an error message if there are problems.
     * @return a non empty string value when the error message needs to be shown.
     */
    private String analyzeCurrentSelections() {
        // An empty string means there is no error. Problems with the first and second selection
        // are joined by a newline, but a type-lookup problem replaces the whole message rather
        // than adding to it.
        String errorMessage = "";

        // Verify the left selection
        Index selectionIndex = Index.FIRST;
        if (fCurrentSelection.hasSelection(selectionIndex)) {
            try {
                fCurrentSelection.convertToComparisonSource(selectionIndex);
            } catch (InvalidConversionException invalidConversion) {
                errorMessage += ResourceManager.format("selectiondialog.problemwithfirst", invalidConversion.getReasonInvalid()) + "\n";
            }
        }

        // Verify the right selection
        selectionIndex = Index.SECOND;
        if (fCurrentSelection.hasSelection(selectionIndex)) {
            try {
                fCurrentSelection.convertToComparisonSource(selectionIndex);
            } catch (InvalidConversionException invalidConversion) {
                errorMessage += ResourceManager.format("selectiondialog.problemwithsecond",  invalidConversion.getReasonInvalid());
            }
        }
        
        // If there are comparison sources, now check to see if there are comparison types that
        //  are possible to be loaded into the dropdown comparison types.

        if (fCurrentSelection.hasComparisonSources()) {
            try {
                final List<ComparisonType> comparisonTypes = getComparisonTypes();
                if (!comparisonTypes.isEmpty()) {
                    // The type list is captured as a final variable and copied into the combo on
                    // the event thread. Selecting index 0 picks the first compatible type and
                    // fires the combo's action listeners.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            fComparisonTypesCombo.removeAllItems();
                            for (ComparisonType type : comparisonTypes) {
                                fComparisonTypesCombo.addItem(type);
                            }
                            fComparisonTypesCombo.setSelectedIndex(0);
                        }
                    });
                } else {
                    // Leaves no type selected, so nothing stale can be compared.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Refresh comboBox to be updated
                            fComparisonTypesCombo.setSelectedIndex(-1);
                        }
                    });
                    errorMessage = ResourceManager.getString("selectiondialog.cannotcompare");
                }
            } catch (RuntimeException notSure) {
                errorMessage = ResourceManager.getString("selectiondialog.unknownproblem");
                notSure.printStackTrace();
            }
        }
        return errorMessage;
    }
    
    private List<ComparisonType> getComparisonTypes() {
        return fComparisonTypeRegister.getCompatibleComparisonTypes(fCurrentSelection.getComparisonSources(), null);
    }
    
    /**
     * Adds the selection only when the list is non-empty and its first item is not already that
     * selection.
     */
    private void putCurrentSelectionAtTop(Object selection, int indexOfList) {
        if (fSelectionComboBoxes[indexOfList].getItemCount() > 0 &&
            !fSelectionComboBoxes[indexOfList].getItemAt(0).equals(selection)) {
            fSelectionComboBoxes[indexOfList].addItem(selection);
        }
    }
    
    private boolean checkNewSelection(final Object newSelection, final Index index) {
        // A selection event is received. Need to determine if it really changed the state of the combo box.
        // JComboBoxes fire spurious, multiple events even when data did not change:
        //    - for each call to setSelectedIndex()
        //    - when they dropDown list appears, a click on the 'drop down arrow' selects all the elements and they do not become un-selected.
        //    - when the value in the editor changes, due to AutoCompleteDecorator and mouse input in the entry selects some part
        //      of the editor data. When the mouse finishes getting input and again drives the selection to no selection, a
        //      selection change event is fired.

        final boolean result;
        // An unchanged selection, including both values null, returns false and changes no state.
        // Spurious JComboBox events therefore start no analysis.
        if (!isChanged(fCurrentSelection.getSelection(index), newSelection)) {
            result = false;
        } else {
            result = true;
            updateComboBox(newSelection, index.ordinal());
            // A non-String object gets its data type from the policies registered for its class.
            // Typed text (a String) or null uses the box's current string-conversion policy class
            // instead.
            if (newSelection != null && !newSelection.getClass().equals(String.class)) {
                fCurrentSelection.setSelection(index, getSelectionDataTypeFromType(newSelection.getClass()), newSelection);
            } else {
                fCurrentSelection.setSelection(index, getSelectionDataTypeFromComboBox(index.ordinal()), newSelection);
            }
        }
        return result;
    }
    
    private SelectionDataType getSelectionDataTypeFromType(Class<?> clazz) {
        return fSelectionPoliciesRegister.getPolicies(clazz).getSelectionDataType();
    }
    
    private SelectionDataType getSelectionDataTypeFromComboBox(int indexOfList) {
        Class<?> clazz = fSelectionComboBoxes[indexOfList].getCurrentStringConversionPolicyClass();
        return fSelectionPoliciesRegister.getPolicies(clazz).getSelectionDataType();
    }
    
    private void updateComboBox(Object newSelection, int indexOfList) {
        // The editor always shows the new selection, even while the popup is open.
        fSelectionComboBoxes[indexOfList].getEditor().setItem(newSelection);
        // Write to drop down only if popup not visible, this way preventing modifying the drop down when user is interracting with it.
        if (!fSelectionComboBoxes[indexOfList].isPopupVisible()) {
            fSelectionComboBoxes[indexOfList].addItem(newSelection);
        }
    }

    /**
     * Both null gives false, exactly one null gives true, otherwise the result is !equals. For
     * example, "a" against "a" gives false.
     */
    private static boolean isChanged(Object oldValue, Object newValue) {
        // Compare old and new selection values to see if the selection changed.
        return ((oldValue != null || newValue != null) &&       // not both null
            (oldValue == null || newValue == null ||                // or neither are null and
            !oldValue.equals(newValue)));                           // they are different
    }
}

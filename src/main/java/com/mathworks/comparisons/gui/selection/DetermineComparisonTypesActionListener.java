/*
 * Reacts to edits and choices in two source selection combo boxes. It records a new selection for
 * the matching side, converts each selection into a comparison source, and asks MATLAB
 * asynchronously which comparison types apply to the pair. The constructor fills the combo boxes
 * from the stored selection and runs one analysis straight away. actionPerformed runs an analysis
 * only when the chosen item differs from the stored one. MATLAB's answer arrives through
 * runWhenDone and is handed to the event dispatch thread, which fills the comparison types combo
 * or shows a message through the error reporter.
 */
package com.mathworks.comparisons.gui.selection;

import static com.mathworks.comparisons.selection.ComparisonSelection.Index.FIRST;
import static com.mathworks.comparisons.selection.ComparisonSelection.Index.SECOND;

import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeRegister;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.ComparisonSelection.Index;
import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.SelectionDataType;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.mwswing.MJComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class DetermineComparisonTypesActionListener implements ActionListener {

    private final ComparisonSelection fCurrentSelection;
    private final ComparisonTypeRegister fComparisonTypeRegister;
    private final SelectionPoliciesRegister fSelectionPoliciesRegister;
    private final MJComboBox fComparisonTypesCombo;

    private final SourceSelectionErrorReporter fErrorReporter;
    /**
     * Index 0 holds the first combo box and index 1 the second, matching the ordinal of FIRST and
     * SECOND, so every method indexes this array by side.
     */
    private final SourceSelectionComboBox[] fSelectionComboBoxes = {null, null};

    public DetermineComparisonTypesActionListener(ComparisonSelection selection,
                                                  ComparisonTypeRegister register,
                                                  SelectionPoliciesRegister selectionPoliciesRegister,
                                                  SourceSelectionComboBox firstTextField,
                                                  SourceSelectionComboBox secondTextField,
                                                  MJComboBox comparisonTypesCombo,
                                                  SourceSelectionErrorReporter errorReporter) {
        fCurrentSelection = selection;
        fComparisonTypeRegister = register;
        fSelectionPoliciesRegister = selectionPoliciesRegister;
        fSelectionComboBoxes[0] = firstTextField;
        fSelectionComboBoxes[1] = secondTextField;
        fComparisonTypesCombo = comparisonTypesCombo;
        fErrorReporter = errorReporter;
        // Runs last because it reads the combo boxes, the types combo and the error reporter,
        // which must all be assigned by then.
        updateStateFromCurrentSelection();
    }

    @Override
    synchronized public void actionPerformed(ActionEvent event) {
        final SourceSelectionComboBox selectionCombo = (SourceSelectionComboBox)event.getSource();
        // is this a selection for the first or second field?

        final Index currentSide = selectionCombo.equals(fSelectionComboBoxes[0]) ? FIRST : SECOND;

        boolean doAnalysis = checkNewSelection(selectionCombo.getSelectedItem(), currentSide);
        if (doAnalysis) {
            // Types for the old pair are cleared first, so if analysis stops early because there
            // are no comparison sources, the types combo stays empty.
            fComparisonTypesCombo.removeAllItems();
            analyzeCurrentSelections();
        } else if (!event.getActionCommand().equals(SourceSelectionComboBox.ACTION_COMMAND)) {
            putCurrentSelectionAtTop(selectionCombo.getSelectedItem(), currentSide.ordinal());
        }
    }

    private void updateStateFromCurrentSelection() {
        updateStateFromCurrentSelection(FIRST);
        updateStateFromCurrentSelection(SECOND);
        // The analysis runs once, after both sides have been restored.
        analyzeCurrentSelections();
    }

    private void updateStateFromCurrentSelection(Index side) {
        // A side with no stored selection leaves its combo box untouched.
        if (fCurrentSelection.hasSelection(side)) {
            Object selection = fCurrentSelection.getSelection(side);
            fSelectionComboBoxes[side.ordinal()].setSelectedItem(selection);
            updateComboBox(selection, side.ordinal());
        }
    }

    // Analyze the types selected in each comboBox. Call MATLAB
    // to get back the comparison types that are applicable to those selections.
    private void analyzeCurrentSelections() {
        String errorMessage = "";
        if (fCurrentSelection.hasSelection(FIRST)) {
            try {
                fCurrentSelection.convertToComparisonSource(FIRST);
            } catch (InvalidConversionException invalidConversion) {
                // The first side's message ends with a newline, so when both sides fail the two
                // messages sit on separate lines.
                errorMessage += ResourceManager.format("selectiondialog.problemwithfirst", invalidConversion.getReasonInvalid()) + "\n";
            }
        }

        if (fCurrentSelection.hasSelection(SECOND)) {
            try {
                fCurrentSelection.convertToComparisonSource(SECOND);
            } catch (InvalidConversionException invalidConversion) {
                errorMessage += ResourceManager.format("selectiondialog.problemwithsecond", invalidConversion.getReasonInvalid());
            }
        }

        // The accumulated text is always passed on, even when both conversions succeeded; after
        // this the MATLAB query runs only if the selection holds comparison sources.
        fErrorReporter.showError(errorMessage);
        if (!fCurrentSelection.hasComparisonSources()) {
            return;
        }

        Consumer<List<ComparisonType>> consumer = (List<ComparisonType> types) -> {
            // The list is copied on the callback's thread before being handed to invokeLater, so
            // the event dispatch thread reads its own list.
            CopyOnWriteArrayList<ComparisonType> copiedTypes = new CopyOnWriteArrayList<>(types);
            SwingUtilities.invokeLater(() -> {
                        if (!copiedTypes.isEmpty()) {
                            fComparisonTypesCombo.removeAllItems();
                            for (ComparisonType typ : copiedTypes) {
                                fComparisonTypesCombo.addItem(typ);
                            }
                            // The first returned type becomes the selection.
                            fComparisonTypesCombo.setSelectedIndex(0);
                        } else {
                            // An empty result deselects the types combo and reports that the pair
                            // cannot be compared.
                            fComparisonTypesCombo.setSelectedIndex(-1);
                            fErrorReporter.showError(ResourceManager.getString("selectiondialog.cannotcompare"));
                        }
                    }
            );
        };

        // Any failure of the MATLAB call, whether an execution error or an interrupt, is reported
        // with the same general message.
        Consumer<Exception> errorConsumer = (Exception e) -> {
            SwingUtilities.invokeLater(() -> {
                fErrorReporter.showError(ResourceManager.getString("selectiondialog.unknownproblem"));
            });
        };

        getComparisonTypes(consumer, errorConsumer);
    }

    private void getComparisonTypes(Consumer<List<ComparisonType>> consumer, Consumer<Exception> errorConsumer) {
        MVM mvm = MvmContext.get();
        // Text selections are read as paths; any other non-File selected type throws
        // ClassCastException here.
        final File firstFile = toFile(fSelectionComboBoxes[FIRST.ordinal()].getSelectedItem());
        final File secondFile = toFile(fSelectionComboBoxes[SECOND.ordinal()].getSelectedItem());

        // Submit to MATLAB
        // Don't send null to MATLAB, instead send an empty string
        FutureFevalResult future = mvm.getExecutor().submit(
                new MatlabFevalRequest("comparisons.internal.getJComparisonTypesViaMATLAB",
                        1, new Object[]{firstFile == null ? "" : firstFile.getPath(),
                        secondFile == null ? "" : secondFile.getPath()}));
        // The request asks for one output from the named MATLAB function and passes both paths as
        // strings; this callback runs when the future finishes and feeds its result to the
        // consumers.
        future.runWhenDone(() -> {
            try {                                       // Use the results of the call to get comparison types from MATLAB
                // The single output is cast to a list of ComparisonType before it reaches the
                // consumer.
                consumer.accept((List<ComparisonType>) future.get());
            } catch (MvmExecutionException e) {
                SingletonComparisonLogger.getInstance().log(Level.SEVERE, e);
                errorConsumer.accept(e);
            } catch (InterruptedException e) {
                // The interrupt flag is set again before the failure is reported, so the interrupt
                // stays visible on this thread.
                Thread.currentThread().interrupt();
                errorConsumer.accept(e);
            }
        });
    }

    private static File toFile(Object selection) {
        // Example: the String "a.m" becomes new File("a.m"), a File is returned as is, and null
        // gives null because instanceof fails and casting null yields null; getComparisonTypes
        // then sends an empty path.
        return selection instanceof String ? new File((String) selection) : (File) selection;
    }

    // Add the current selection to the combo box again unless it is already the first item,
    // so that it comes first in the drop down list.
    private void putCurrentSelectionAtTop(Object currentSelection, int side) {
        // Nothing is added when the list is empty or when its first item already equals the
        // selection.
        if (fSelectionComboBoxes[side].getItemCount() > 0) {
            if (!fSelectionComboBoxes[side].getItemAt(0).equals(currentSelection)) {
                fSelectionComboBoxes[side].addItem(currentSelection);
            }
        }
    }

    // We only want to do the next step: MATLAB analysis of the types if the selection has changed.
    // A changed selection is added to the combo box and stored with its selection data type;
    // text selections use the combo box's current string conversion policy.
    private boolean checkNewSelection(Object selectionFromCombo, Index currentSide) {
        boolean selectionChanged = false;
        if (isChanged(fCurrentSelection.getSelection(currentSide), selectionFromCombo)) {
            selectionChanged = true;
            updateComboBox(selectionFromCombo, currentSide.ordinal());
            // Non-String objects take their data type from the policy for their own class, while
            // text and null use the combo box's current string conversion policy.
            if (selectionFromCombo != null && !selectionFromCombo.getClass().equals(String.class)) {
                fCurrentSelection.setSelection(currentSide,
                        getSelectionDataTypeFromType(selectionFromCombo.getClass()), selectionFromCombo);
            } else {
                fCurrentSelection.setSelection(currentSide,
                        getSelectionDataTypeFromComboBox(currentSide.ordinal()), selectionFromCombo);
            }
        }
        return selectionChanged;
    }

    private static boolean isChanged(Object currentSelection, Object selectionFromCombo) {
        // Trace: null and null gives false, null and "a" gives true, "a" and "a" gives false, and
        // "a" and "b" gives true.
        return (currentSelection != null || selectionFromCombo != null)
                && (currentSelection == null || selectionFromCombo == null || !currentSelection.equals(selectionFromCombo));
    }

    private SelectionDataType getSelectionDataTypeFromType(Class<?> type) {
        return fSelectionPoliciesRegister.getPolicies(type).getSelectionDataType();
    }

    private SelectionDataType getSelectionDataTypeFromComboBox(int side) {
        return fSelectionPoliciesRegister.getPolicies(fSelectionComboBoxes[side].getCurrentStringConversionPolicyClass()).getSelectionDataType();
    }

    private void updateComboBox(Object selectionOrText, int side) {
        // The editor always shows the value, but while the popup is open the list is left
        // unchanged.
        fSelectionComboBoxes[side].getEditor().setItem(selectionOrText);
        if (!fSelectionComboBoxes[side].isPopupVisible()) {
            fSelectionComboBoxes[side].addItem(selectionOrText);
        }
    }
}

package com.mathworks.comparisons.gui.selection;

import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.parameter.CParameterIncludeSubfolders;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.prefs.preference.CPreferenceIncludeSubfolders;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class owns the logic determining what happens after the user selects
 * a comparison type. Its actionPerformed method is called when user selects
 * the comparison type in the selectionComboBox.
 *
 */
public final class ComparisonTypesReady implements ActionListener {
    
    private final ComparisonSelection fCurrentSelectionState;
    private final MJButton fCompareButton;
    private final MJCheckBox fIncludeSubfolders;
    private final ComparisonParameter fIncludeSubfoldersProperty = CParameterIncludeSubfolders.getInstance();
    
    public ComparisonTypesReady(ComparisonSelection currentSelectionState,
                                MJButton compareButton,
                                MJCheckBox includeSubfolders) {
        fCurrentSelectionState = currentSelectionState;
        fCompareButton = compareButton;
        fIncludeSubfolders = includeSubfolders;
    }
    
    
    @Override
    public synchronized void actionPerformed(ActionEvent comparisonTypeFired) {
        // The cast below fails for any source other than a combo box.
        assert (comparisonTypeFired.getSource() instanceof MJComboBox);
        @SuppressWarnings("rawtypes") MJComboBox source  = (MJComboBox) comparisonTypeFired.getSource();
        
        // An index of -1 means no type is selected, which includes the list having just been
        // emptied.
        if (source.getSelectedIndex() >= 0) {
            ComparisonType type  = ((ComparisonType)source.getSelectedItem());
            fCurrentSelectionState.setComparisonType(type);
            // For list comparisons the checkbox is restored from preferences, and the same value
            // is set as a selection parameter so the two agree.
            if (type.hasFeature(ComparisonTypeFeature.ISLISTCOMPARISON)) {
                fIncludeSubfolders.setEnabled(true);
                Boolean includeSubfoldersFromPrefs = getIncludeSubfoldersFromPrefs();
                fIncludeSubfolders.setSelected(includeSubfoldersFromPrefs);
                fCurrentSelectionState.setValue(fIncludeSubfoldersProperty, includeSubfoldersFromPrefs);
            } else {
                disableIncludeSubfolders();
            }
            // Any selected type, list or not, makes the comparison runnable.
            fCompareButton.setEnabled(true);
            fCompareButton.requestFocusInWindow();
        } else {
            //when comparison types are removed from the list
            //i.e. list becomes empty because the selections can't be compared.
            fCompareButton.setEnabled(false);
            disableIncludeSubfolders();
        }
    }


    /**
     * Order matters here. The preference must be saved from the checkbox before it is disabled and
     * cleared, or the user's choice would be lost. The isEnabled guard stops a second disable,
     * such as switching between two non-list types, from saving the forced false.
     */
    private void disableIncludeSubfolders() {
        // Write the value to preferences only if it was previously enabled.
        if (fIncludeSubfolders.isEnabled()) {
            storeIncludeSubfoldersInPrefs(fIncludeSubfolders.isSelected());
        }
        fIncludeSubfolders.setEnabled(false);
        // No point including subfolders in the comparison if we are not doing list comparison.
        // Therefore, when not enabled the checkbox is unchecked. This child property is also not needed.
        fIncludeSubfolders.setSelected(false);
        fCurrentSelectionState.removeParameter(fIncludeSubfoldersProperty);
    }

    private static Boolean getIncludeSubfoldersFromPrefs() {
        return ComparisonPreferenceManager.getInstance().getValue(CPreferenceIncludeSubfolders.getInstance());
    }
    
    private static void storeIncludeSubfoldersInPrefs(boolean newValue) {
        ComparisonPreferenceManager.getInstance().setValue(CPreferenceIncludeSubfolders.getInstance(), newValue);
    }

}

/*
 * Reacts to a change in the comparison-type combo box by updating the shared ComparisonSelection,
 * the Compare button and the include-subfolders check box. A selected type is written into the
 * selection and enables Compare. Only list-comparison types enable the check box, which is seeded
 * from FolderPreferences and copied into the selection's include-subfolders parameter. Any other
 * outcome disables the check box and removes that parameter.
 */
package com.mathworks.comparisons.gui.selection;

import com.mathworks.comparisons.list.preference.FolderPreferences;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.parameter.CParameterIncludeSubfolders;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ComparisonTypesReadyActionListener implements ActionListener {

    private final ComparisonSelection fCurrentSelectionState;
    private final MJButton fCompareButton;
    private final MJCheckBox fIncludeSubfolders;
    private final ComparisonParameter fIncludeSubfoldersProperty = CParameterIncludeSubfolders.getInstance();
    private final FolderPreferences fFolderPreferences;

    public ComparisonTypesReadyActionListener(ComparisonSelection selection,
                                       MJButton compareButton,
                                       MJCheckBox includeSubfolders,
                                       FolderPreferences folderPreferences) {
        fCurrentSelectionState = selection;
        fCompareButton = compareButton;
        fIncludeSubfolders = includeSubfolders;
        fFolderPreferences = folderPreferences;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Only a combo box is expected as the source; with assertions off, any other source fails
        // at the cast.
        assert actionEvent.getSource() instanceof MJComboBox;
        MJComboBox comboBox = (MJComboBox) actionEvent.getSource();

        // A selected index of -1 means nothing is selected, so Compare is disabled and the
        // subfolders box is cleared.
        if (hasValidSelection(comboBox)) {
            ComparisonType selectedComparisonType = (ComparisonType) comboBox.getSelectedItem();
            fCurrentSelectionState.setComparisonType(selectedComparisonType);

            // A folder comparison is recognised by its ISLISTCOMPARISON feature.
            if (isFolderComparison(selectedComparisonType)) {
                setIncludeSubfoldersValue();
            }
            else {
                disableIncludeSubfolders();
            }

            fCompareButton.setEnabled(true);
        }
        else {
            fCompareButton.setEnabled(false);
            disableIncludeSubfolders();
        }
    }

    private boolean hasValidSelection(MJComboBox comboBox) {
        return comboBox.getSelectedIndex() >= 0;
    }

    private boolean isFolderComparison(ComparisonType comparisonType) {
        return comparisonType.hasFeature(ComparisonTypeFeature.ISLISTCOMPARISON);
    }

    private void setIncludeSubfoldersValue() {
        fIncludeSubfolders.setEnabled(true);

        // Restores the last saved choice: if preferences hold true, the box is checked and the
        // parameter is set to true.
        boolean initialState = fFolderPreferences.getIncludeSubfolders();
        fIncludeSubfolders.setSelected(initialState);
        fCurrentSelectionState.setValue(fIncludeSubfoldersProperty, initialState);
    }

    private void disableIncludeSubfolders() {
        // Only an enabled box holds a user choice, so only then is it saved. A second call finds
        // the box disabled and leaves preferences alone, so the forced false below is never
        // stored. For example, with the box checked, switching to a non-folder type saves true and
        // unchecks the box; switching back restores true.
        if (fIncludeSubfolders.isEnabled()) {
            fFolderPreferences.setIncludeSubfolders(fIncludeSubfolders.isSelected());
        }

        fIncludeSubfolders.setEnabled(false);
        fIncludeSubfolders.setSelected(false);
        // The parameter is removed rather than set to false, so non-folder comparisons carry no
        // subfolder value.
        fCurrentSelectionState.removeParameter(fIncludeSubfoldersProperty);
    }
}

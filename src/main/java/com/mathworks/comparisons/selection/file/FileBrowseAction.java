/*
 * Opens a single-selection file chooser that accepts both files and directories and writes an
 * approved choice back into the associated combo box. The chooser starts at the combo box's
 * current item when that item is an existing File. Otherwise it starts at the directory from
 * MatlabPath, provided Matlab reports itself available and that directory is non-null.
 */
package com.mathworks.comparisons.selection.file;

import com.mathworks.comparisons.selection.BrowseAction;
import com.mathworks.filechooser.FileChooser;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Manages interaction with the file chooser
 */
public final class FileBrowseAction extends BrowseAction<File> {

    @Override
    public void actionPerformed(final ActionEvent browseActionEvent) {
        final FileChooser fileChooser = new FileChooser();
        // Allow both files and directories to be selected
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setMultiSelectionEnabled(false);

        // Set only when the combo box item was preselected, so the fallback directory below is
        // applied only if that failed.
        boolean specifiedDirExists = false;
        final Object selectedDirObj = mAssociatedComboBox.getSelectedItem();
        if (selectedDirObj != null && selectedDirObj instanceof File) {
            final File selectedDir = (File) selectedDirObj;
            if (selectedDir.exists()) {
                fileChooser.setSelectedFile(selectedDir);
                specifiedDirExists = true;
            }
        }

        final File standardSelectedDir = MatlabPath.getCurrentDirectory();
        if (!specifiedDirExists && Matlab.isMatlabAvailable() && standardSelectedDir != null) {
            fileChooser.setCurrentDirectory(standardSelectedDir);
        }

        // The dialog is parented to the window of the component that fired the event; its outcome
        // is read afterwards.
        fileChooser.showOpenDialog(getSourceContainer(browseActionEvent));

        // State 0 means the selection was approved
        if (fileChooser.getState() == JFileChooser.APPROVE_OPTION) {
            // Cancelling leaves the combo box's previous item unchanged.
            mAssociatedComboBox.setSelectedItem(fileChooser.getSelectedFile());
        }
    }

    /**
     * The event source must be a JComponent; with assertions disabled, any other source fails with
     * a ClassCastException on the cast.
     */
    private Container getSourceContainer(final ActionEvent actionEvent) {
        final Object eventSource = actionEvent.getSource();
        assert eventSource instanceof JComponent;
        return ((JComponent) eventSource).getTopLevelAncestor();
    }

}

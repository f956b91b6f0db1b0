package com.mathworks.comparisons.selection.file;

import com.mathworks.comparisons.selection.BrowseAction;
import com.mathworks.filechooser.FileChooser;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;

/**
 * Browse button action for File selections. It opens a single-selection file chooser and puts the
 * chosen file into the associated combo box.
 */
public final class FileBrowseAction extends BrowseAction<File> {

    @Override
    public void actionPerformed(ActionEvent aActionEvent) {
        FileChooser fileChooser = new FileChooser();
        
        fileChooser.setFileSelectionMode(2);
        fileChooser.setMultiSelectionEnabled(false);

        final Object selectedItem = mAssociatedComboBox.getSelectedItem();
        boolean alreadySelected = false;
        
        // Set the file selection automatically to the existing File object
        // when the user clicks on "Browse..." button
        if (selectedItem != null && selectedItem instanceof File) {
            final File file = ((File) selectedItem);
            // A path that no longer exists is not preselected, so the chooser falls back to the
            // current MATLAB directory below.
            if (file.exists()) {
                fileChooser.setSelectedFile(file);
                alreadySelected = true;
            }
        }
        
        // If no existing File is selected, the file chooser will 
        // start at the current MATLAB directory.
        if (!alreadySelected && Matlab.isMatlabAvailable()) {
            fileChooser.setCurrentDirectory(MatlabPath.getCurrentDirectory());
        }
                
        fileChooser.showOpenDialog(getSourceContainer(aActionEvent));
        // The combo box changes only for this chooser state. Any other outcome keeps the previous
        // selection.
        if (fileChooser.getState() == 0) {
            mAssociatedComboBox.setSelectedItem(fileChooser.getSelectedFile());
        }
    }

    /**
     * Retrieves the container that will be used as a parent for the browse
     * dialog.
     *
     * @param aActionEvent the event containing the source of this action
     * @return the top-level container that the dialog should be displayed as the
     *         descendant of
     */
    private Container getSourceContainer(ActionEvent aActionEvent) {
        Object source = aActionEvent.getSource();
        // Casting assumes the event came from a Swing component. With assertions off, any other
        // source throws ClassCastException here.
        assert source instanceof JComponent;
        return ((JComponent) source).getTopLevelAncestor();
    }
}

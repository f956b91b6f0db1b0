// Stand-in for the host's file chooser: a JFileChooser that remembers how its last dialog ended.
package com.mathworks.filechooser;

import java.awt.Component;

import javax.swing.JFileChooser;

public class FileChooser extends JFileChooser {
    private int fState = CANCEL_OPTION;

    public FileChooser() {
    }

    @Override
    public int showOpenDialog(Component parent) {
        fState = super.showOpenDialog(parent);
        return fState;
    }

    @Override
    public int showSaveDialog(Component parent) {
        fState = super.showSaveDialog(parent);
        return fState;
    }

    /** APPROVE_OPTION (0) after an approved dialog; otherwise CANCEL_OPTION or ERROR_OPTION. */
    public int getState() {
        return fState;
    }
}

/*
 * Shows source-selection error messages in a read-only, line-wrapping text area. getComponent
 * creates the area lazily using the stored rows, columns and name, and showError writes to it only
 * after it exists.
 */
package com.mathworks.comparisons.gui.selection;

import com.mathworks.mwswing.MJTextArea;

import java.awt.Component;

public class SourceSelectionErrorReporter {

    private final int fRows, fCols;
    private final String fName;

    private MJTextArea fErrorLabel = null;

    public SourceSelectionErrorReporter(final int rows, final int cols, final String name) {
        fRows = rows;
        fCols = cols;
        fName = name;
    }

    public void showError(final String message) {
        // Messages sent before getComponent has been called are dropped, not stored.
        if (fErrorLabel != null) {
            fErrorLabel.setText(message);
        }
    }

    public Component getComponent() {
        if (fErrorLabel == null) {
            fErrorLabel = new MJTextArea(fRows, fCols);
            fErrorLabel.setName(fName);
            fErrorLabel.setEditable(false);
            fErrorLabel.setLineWrap(true);
        }
        return fErrorLabel;
    }

}
